/*
 * Decimal helpers built on BigDecimal with HALF_UP rounding.
 */
package ncf.xzdyvi.nncwyh.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic for the percent labels.
 */
public class ArithUtils {

    private static final int DEF_DIV_SCALE = 10;

    /**
     * Rounds to 10 places, so divide(64, 255) gives 0.2509803922; a zero divisor throws
     * ArithmeticException.
     */
    public static double divide(int v1, int v2) {
        return new BigDecimal(v1).divide(new BigDecimal(v2), DEF_DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
    }

    public static String multiply(double v1, String v2, int scale) {
        // Double.toString makes the product work on the printed decimal digits, not the double's
        // exact binary value, so multiply(0.2509803922, "100", 0) gives "25".
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(v2))
                .setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
