/*
 * Holds a provider photo read by Gson from either a raw byte array or a Base64 string, along with
 * a blob resource value, and turns the photo into a BitmapDrawable tied to a Context's resources.
 */
package com.brivitra.patientengagement.core.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.gson.annotations.SerializedName;

class ProviderBlobPhotoResponse {


    @SerializedName("ProviderPhoto")
    private byte[] _providerPhoto;

    @SerializedName("ProviderPhotoBase64")
    private String _providerPhotoBase64;

    @SerializedName("BlobResourceTicket")
    private String _blobResourceTicket;


    public String getBlobResourceTicket() {
        return _blobResourceTicket;
    }

    BitmapDrawable toBitmapDrawable(Context context) {
        byte[] providerPhotoMedia = null;

        // The Base64 string takes priority when both forms are present; a null or blank string
        // falls through to the byte array.
        if (!StringUtils.isBlank(_providerPhotoBase64)) {
            providerPhotoMedia = Base64.decode(_providerPhotoBase64, Base64.DEFAULT);
        } else if (_providerPhoto != null) {
            providerPhotoMedia = _providerPhoto;
        } else {
            return null; // Neither a byte array nor base64 string exists
        }

        // decodeByteArray returns null for bytes that are not a decodable image, so the caller
        // gets null both when no data exists and when the data cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeByteArray(providerPhotoMedia, 0, providerPhotoMedia.length);
        if (bitmap != null) {
            return new BitmapDrawable(context.getResources(), bitmap);

        } else {
            return null;
        }
    }

    public boolean hasPhotoData() {
        // An empty byte array counts as no data here, while toBitmapDrawable would still try to
        // decode it and return null.
        return (_providerPhoto != null && _providerPhoto.length > 0) || !StringUtils.isBlank(_providerPhotoBase64);
    }

    public void setProviderPhoto(byte[] photo) {
        _providerPhoto = photo;
    }

}
