/*
 * Maps numeric result codes from the server to user-facing messages. Constructing a Result stores
 * a Context in a static field. The ResultEnum constants read their messages from that Context's
 * string resources when the enum is first initialized, and parse turns a code into the matching
 * description or a generic error string.
 */
package com.qualanex.network;

import android.content.Context;

import com.qualanex.R;

import ir.velvotia.karinautils.farsi.Farsi;

public class Result {
    /**
     * Shared by all Result instances, with the latest constructor call winning. ResultEnum reads
     * it only once, while parse reads the current value for unknown codes.
     */
    static Context context;

    public Result(Context context) {
        Result.context = context;
    }

    /**
     * A Result must be constructed before ResultEnum is first used. The constants call
     * context.getString while the enum initializes, and a null context makes that initialization
     * fail. Messages are fixed at that moment, so later Context or locale changes do not update
     * them.
     */
    public enum ResultEnum {

        /**
         * Unlike the other constants, SUCCESS uses a literal string rather than a resource.
         */
        SUCCESS(0, "با موفقیت انجام شد."),
        E10(10, context.getString(R.string.error_user_exists)),
        E11(11, context.getString(R.string.error_user_does_not_exist)),
        E12(12, context.getString(R.string.error_wrong_user_password)),
        E13(13, context.getString(R.string.error_wrong_verifiaction_code)),
        E14(14, context.getString(R.string.error_mobile_exists)),
        E15(15, context.getString(R.string.error_invalid_email)),
        E16(16, context.getString(R.string.error_user_not_verified)),
        E17(17, context.getString(R.string.error_not_exist_mobile)),
        E18(18, context.getString(R.string.error_upload_failed)),
        E19(19, context.getString(R.string.delete_comment_successful)),
        E20(20, context.getString(R.string.delete_comment_failed));

        private final int code;
        private final String description;

        private ResultEnum(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public String getDescription() {
            // Every enum description passes through Farsi.Convert each time it is read.
            return Farsi.Convert(description);
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Codes outside 0 and 10 to 20 fall through to R.string.error_code, which is returned without
     * Farsi.Convert. For example, parse(5) gives that generic string, while parse(12) gives E12's
     * converted description.
     */
    public String parse(int code) {
        ResultEnum re = null;
        switch (code) {

            case 0:
                re = ResultEnum.SUCCESS;
                break;
            case 10:
                re = ResultEnum.E10;
                break;
            case 11:
                re = ResultEnum.E11;
                break;
            case 12:
                re = ResultEnum.E12;
                break;
            case 13:
                re = ResultEnum.E13;
                break;
            case 14:
                re = ResultEnum.E14;
                break;
            case 15:
                re = ResultEnum.E15;
                break;
            case 16:
                re = ResultEnum.E16;
                break;
            case 17:
                re = ResultEnum.E17;
                break;
            case 18:
                re = ResultEnum.E18;
                break;
            case 19:
                re = ResultEnum.E19;
                break;
            case 20:
                re = ResultEnum.E20;
                break;

        }
        return re == null ? context.getString(R.string.error_code) : re.getDescription();
    }
}
