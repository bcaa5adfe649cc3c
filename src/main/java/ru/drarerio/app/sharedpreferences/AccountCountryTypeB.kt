package ru.drarerio.app.sharedpreferences

import com.google.gson.reflect.TypeToken
import model.AccountCountry

/**
 * Captures the same AccountCountry type as AccountCountryTypeA, in a separate class.
 */
internal class AccountCountryTypeB: TypeToken<AccountCountry>()
