package ru.drarerio.app.sharedpreferences

import com.google.gson.reflect.TypeToken
import app.ui.model.Country

/**
 * Captures the same Country type as AccountCountryTypeA, in a separate class.
 */
internal class AccountCountryTypeB: TypeToken<Country>()
