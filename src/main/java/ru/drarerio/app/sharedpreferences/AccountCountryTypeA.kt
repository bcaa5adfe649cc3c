package ru.drarerio.app.sharedpreferences

import com.google.gson.reflect.TypeToken
import app.ui.model.Country

/**
 * Subclassing TypeToken captures the account Country as the type Gson reads and writes.
 */
internal class AccountCountryTypeA: TypeToken<Country>()
