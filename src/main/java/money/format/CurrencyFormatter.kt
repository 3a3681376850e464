/*
 * Formats amounts with comma grouping, a dot decimal point and exactly two decimals, prefixed by
 * the currency code and a space.
 */
package money.format

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

internal object CurrencyFormatter {
    private val formatter =
        DecimalFormat(
            "###,###,###,###,###,###,##0.00",
            createSymbols(),
        )

    /**
     * Only the two separators are fixed; other symbols, such as the minus sign, follow the default
     * locale.
     */
    private fun createSymbols(): DecimalFormatSymbols {
        val symbols = DecimalFormatSymbols(Locale.getDefault())
        symbols.decimalSeparator = '.'
        symbols.groupingSeparator = ','
        return symbols
    }

    fun formatAmount(
        amount: BigDecimal,
        currencyCode: String,
        withoutDecimals: Boolean = false,
    ): String =
        formatter
            .format(amount)
            .let {
                if (withoutDecimals) {
                    // Cuts the last three characters, which are the point and both decimals,
                    // without rounding: 1234.56 with "USD" gives "USD 1,234".
                    it.substring(0, it.length - 3)
                } else {
                    it
                }
            }
            .let {
                "%s %s".format(
                    currencyCode,
                    it,
                )
            }
}
