package com.melvebex.weiwo.pay;

/** Alipay's answer "resultStatus={9000};memo={...};result={...}" read into its parts. */
public class Result {
    private final String raw;
    /** "9000" paid, "6001" cancelled by the user, other codes failed; "" until parsed. */
    public String resultStatus = "";

    public Result(String raw) {
        this.raw = raw;
    }

    public void parseResult() {
        if (raw == null) {
            return;
        }
        for (String part : raw.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0 && "resultStatus".equals(part.substring(0, eq).trim())) {
                resultStatus = strip(part.substring(eq + 1).trim());
            }
        }
    }

    private static String strip(String value) {
        if (value.startsWith("{") && value.endsWith("}")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }
}
