package ru.drarerio.app.sharedpreferences

import com.google.gson.reflect.TypeToken
import model.AccountCountry

/**
 * Subclassing TypeToken captures AccountCountry as the type Gson reads and writes.
 */
internal class AccountCountryTypeA: TypeToken<AccountCountry>()
