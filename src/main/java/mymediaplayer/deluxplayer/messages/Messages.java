/*
 * Static debug helpers; debugOnToast shows the message as a short Toast using the given Context.
 */
package mymediaplayer.deluxplayer.messages;

import android.content.Context;
import android.widget.Toast;

public class Messages {

    public static void debugOnLog(String TAG, String message) {
    }

    public static void debugOnToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

}
