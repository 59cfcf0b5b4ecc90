/*
 * Gson-mapped record of one help video (name, URL, display name, description, collapsed flag) that
 * can be passed in a Parcel. A static factory builds the web service call that loads the video for
 * a page.
 */
package com.brivitra.patientengagement.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.GeneratedVideoWebServiceAPI;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.google.gson.annotations.SerializedName;

public class VideoResponse implements Parcelable {

    @SerializedName("Name")
    private String _videoName;

    @SerializedName("URL")
    private String _videoURL;

    @SerializedName("DisplayName")
    private String _displayName;

    @SerializedName("Description")
    private String _description;

    @SerializedName("Collapsed")
    private boolean _isCollapsed;

    /**
     * Casts the generated API's result through the raw WebService type without a type check,
     * sending the platform as "Android".
     */
    public static WebService<VideoResponse> createVideoRequest(UserContext context, String pageName) {
        return (WebService) GeneratedVideoWebServiceAPI.getInstance().loadVideo(context, "Android", pageName);
    }

    /**
     * Reads strings in writeToParcel's order. The collapsed flag travels as a one-element boolean
     * array, and readBooleanArray needs an array whose length matches the written one, so it must
     * stay length 1.
     */
    private VideoResponse(Parcel in) {
        this._videoName = in.readString();
        this._videoURL = in.readString();
        this._displayName = in.readString();
        this._description = in.readString();

        boolean[] booleans = new boolean[1];
        in.readBooleanArray(booleans);
        this._isCollapsed = booleans[0];
    }

    public String getName() { return _videoName; }

    public String getUrl() { return _videoURL; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._videoName);
        dest.writeString(this._videoURL);
        dest.writeString(this._displayName);
        dest.writeString(this._description);
        // Pairs with the one-element array read in the Parcel constructor.
        dest.writeBooleanArray(new boolean[] {this._isCollapsed});
    }

    public static final Creator<VideoResponse> CREATOR = new Creator<VideoResponse>() {
        @Override
        public VideoResponse createFromParcel(Parcel in) {
            return new VideoResponse(in);
        }

        @Override
        public VideoResponse[] newArray(int size) {
            return new VideoResponse[size];
        }
    };
}
