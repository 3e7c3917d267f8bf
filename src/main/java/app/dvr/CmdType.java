/*
 * Converts between the single I2C device kind and its numeric command byte, and formats byte
 * arrays for logging. getCmd and getI2C are inverses only for G_SENSOR; every other input falls
 * back to 255 or null.
 */
package app.dvr;

public enum CmdType {
    G_SENSOR;

    public static final int READ = 1;
    public static final int WRITE = 0;

    /**
     * Each byte is masked to 0..255 and printed as two lowercase hex digits, with a comma between
     * items, so {10, -1} gives "[0a, ff]". Null or empty input gives "[]".
     */
    public static String bytes2HexString(byte[] bytes) {
        StringBuilder ret = new StringBuilder("[");
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                String hex = String.format("%02x", Integer.valueOf(bytes[i] & 255));
                if (i != bytes.length - 1) {
                    ret.append(hex);
                    ret.append(", ");
                } else {
                    ret.append(hex);
                }
            }
        }
        ret.append("]");
        return ret.toString();
    }

    /**
     * The check is on the ordinal, so only G_SENSOR, ordinal 0, maps to 225; null maps to 255.
     */
    public static int getCmd(CmdType i2cType) {
        return (i2cType == null || i2cType.ordinal() != 0) ? 255 : 225;
    }

    /**
     * Only 225 resolves to G_SENSOR, so 255 from getCmd(null) comes back as null.
     */
    public static CmdType getI2C(int cmd) {
        return cmd != 225 ? null : G_SENSOR;
    }
}
