// Stand-in for cn.sharesdk.onekeyshare.OnekeyShare (ShareSDK's share panel, not served by any
// registry): show() hands the title, text and URL to Android's share chooser.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
    private String title;
    private String text;
    private String url;

    /** ShareSDK's single sign-on switch; the share chooser has none. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The chooser shares the URL given to setUrl; the title's own link is not sent apart. */
    public void setTitleUrl(String titleUrl) {
    }

    /** The chooser shares text only; the image URL is not sent. */
    public void setImageUrl(String imageUrl) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, url == null ? text : text + " " + url);
        Intent chooser = Intent.createChooser(send, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
