package com.dorvidor.oshowisdom.Common;

import android.content.Context;
import android.util.Patterns;

/**
 * Checks the feedback and suggest-story forms before they are posted. The first problem found is
 * shown in an error dialog and false is returned; true means every field is filled, the e-mail is
 * well formed (Patterns.EMAIL_ADDRESS) and the mobile number is a phone number (Patterns.PHONE).
 */
public class Validation {

    public static boolean feedback(Context context, String name, String message, String email, String mobile) {
        return filled(context, name, "Please enter your name.")
                && validEmail(context, email)
                && validMobile(context, mobile)
                && filled(context, message, "Please enter your feedback.");
    }

    public static boolean suggest(Context context, String name, String email, String message, String mobile, String storyName) {
        return filled(context, name, "Please enter your name.")
                && validEmail(context, email)
                && validMobile(context, mobile)
                && filled(context, storyName, "Please enter the story name.")
                && filled(context, message, "Please enter the story.");
    }

    private static boolean filled(Context context, String value, String message) {
        if (value.trim().length() == 0) {
            new AlertDialogueError().showAlertDialog(context, "Oops...", message);
            return false;
        }
        return true;
    }

    private static boolean validEmail(Context context, String email) {
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            new AlertDialogueError().showAlertDialog(context, "Oops...", "Please enter a valid e-mail address.");
            return false;
        }
        return true;
    }

    private static boolean validMobile(Context context, String mobile) {
        if (!Patterns.PHONE.matcher(mobile).matches()) {
            new AlertDialogueError().showAlertDialog(context, "Oops...", "Please enter a valid mobile number.");
            return false;
        }
        return true;
    }
}
