/*
 * Parses a comma-separated settings string into six whole numbers, a lowercased type word and a
 * label. The string needs at least eight fields, and the first six must parse as longs after
 * spaces are removed. Fields after the eighth are ignored. On any failure all numbers become 0 and
 * both strings become empty, so callers cannot tell a rejected string from one that held zeros.
 */
package com.pelleren.greencolorimage.greensolidcolor.backgrounds;

public class SlotConfig {

    /**
     * True only when Long.parseLong accepts the text. A field that is empty after removing spaces,
     * or is out of long range, gives false.
     */
    public boolean isNumeric(String str) {
        try {
            Long.parseLong(str);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    public SlotConfig(String ConfigObject) {
        // split drops trailing empty fields, so "1,2,3,4,5,6,t," yields seven parts and is
        // rejected.
        String[] str = ConfigObject.split(",");
        if (str.length > 7) {
            // Spaces are stripped inside values, so " 1 0" reads as 10. The first six fields must
            // all be numbers.
            if (isNumeric(str[0].replace(" ", "")) && isNumeric(str[1].replace(" ", "")) && isNumeric(str[2].replace(" ", "")) && isNumeric(str[3].replace(" ", "")) && isNumeric(str[4].replace(" ", "")) && isNumeric(str[5].replace(" ", ""))) {
                this.first = Long.parseLong(str[0].replace(" ", ""));
                this.second = Long.parseLong(str[1].replace(" ", ""));
                this.third = Long.parseLong(str[2].replace(" ", ""));
                this.fourth = Long.parseLong(str[3].replace(" ", ""));
                this.interval = Long.parseLong(str[4].replace(" ", ""));
                // Only a parsed interval is clamped. For example, "1,2,3,4,0,5,Rain,x" stores
                // interval 1 and type "rain", while the rejected paths below leave interval at 0.
                if (interval < 1) {
                    this.interval = 1;
                }
                this.fifth = Long.parseLong(str[5].replace(" ", ""));
                this.type = str[6].replace(" ", "").toLowerCase();
                this.label = str[7].replace(" ", "");
            } else {
                this.first = 0;
                this.second = 0;
                this.third = 0;
                this.fourth = 0;
                this.interval = 0;
                this.fifth = 0;
                this.type = "";
                this.label = "";
            }
        } else {
            this.first = 0;
            this.second = 0;
            this.third = 0;
            this.fourth = 0;
            this.interval = 0;
            this.fifth = 0;
            this.type = "";
            this.label = "";
        }
    }

    long first;
    long second;
    long third;
    long fourth;
    long interval;
    long fifth;
    String type;
    String label;
}
