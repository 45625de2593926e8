package ir.selbeto.trackerservices.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SocialMediaUtil {

    /**
     * Opens the channel in the Telegram app; without an app that takes tg: links, the channel's
     * web page is opened instead.
     */
    public static void openTelegram(Context context, String channelName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=" + channelName));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/" + channelName));
        }
        context.startActivity(intent);
    }
}
