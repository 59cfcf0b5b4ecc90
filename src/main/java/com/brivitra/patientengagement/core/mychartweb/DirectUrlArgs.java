/*
 * Carries a URL, an optional list of URLs, a title and a user context as a Parcelable, so they can
 * travel in a Bundle or Intent and be rebuilt on the other side. Reading and writing go through
 * the same four fields in a fixed order.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.session.UserContext;

import java.util.ArrayList;

public class DirectUrlArgs implements Parcelable {
    private final String url;
    private final String title;
    private UserContext userContext;
    private ArrayList<String> urlList;

    /**
     * Title and user context stay null with this constructor.
     */
    public DirectUrlArgs(String url, ArrayList<String> urlList) {
        this(url, urlList, null, null);
    }

    public DirectUrlArgs(String url, ArrayList<String> urlList, String title, UserContext userContext) {
        this.url = url;
        this.urlList = urlList;
        this.title = title;
        this.userContext = userContext;
    }

    /**
     * Fields must be read in exactly the order writeToParcel wrote them (url, url list, title,
     * user context), or each value lands in the wrong field.
     */
    private DirectUrlArgs(Parcel in) {
        this.url = in.readString();

        ArrayList<String> urls = new ArrayList<>();
        in.readStringList(urls);
        // An empty list read back is replaced by a fresh empty list, so after unparcelling urlList
        // is a list rather than whatever was written.
        if (!urls.isEmpty()) {
            this.urlList = urls;
        } else {
            this.urlList = new ArrayList<>();
        }

        this.title = in.readString();
        // UserContext's own class loader is passed so its Parcelable class can be found when the
        // parcel is read in another component.
        this.userContext = in.readParcelable(UserContext.class.getClassLoader());
    }

    /**
     * Android uses this CREATOR to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<DirectUrlArgs> CREATOR = new Creator<DirectUrlArgs>() {
        @Override
        public DirectUrlArgs createFromParcel(Parcel in) {
            return new DirectUrlArgs(in);
        }

        @Override
        public DirectUrlArgs[] newArray(int size) {
            return new DirectUrlArgs[size];
        }
    };

    public ArrayList<String> getUrlList() {
        return urlList;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The host of the url, or null when there is no url or it has no host.
     */
    public String getHost() {
        return url != null ? Uri.parse(url).getHost() : null;
    }

    public UserContext getUserContext() {
        return userContext;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract the Parcel constructor reads back.
        dest.writeString(url);
        dest.writeStringList(urlList);
        dest.writeString(title);
        dest.writeParcelable(userContext, flags);
    }
}
