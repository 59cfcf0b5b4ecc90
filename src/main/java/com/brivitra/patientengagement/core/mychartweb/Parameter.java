package com.brivitra.patientengagement.core.mychartweb;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A name-value pair passed as a parameter to web service calls.
 */
public class Parameter implements Parcelable
{
    /**
     * Create a new Parameter with the given name and value.
     *
     * @param name  The name of this parameter
     * @param value The value of this parameter
     */
    public Parameter(String name, String value)
    {
        _name = name;
        _value = value;
    }

    /**
     * Reads name then value. The order must match writeToParcel, because a Parcel carries no field
     * names.
     */
    public Parameter(Parcel in)
    {
        _name = in.readString();
        _value = in.readString();
    }

    /**
     * Gson maps the JSON key "Value" to this field, so renaming the field does not change the wire
     * name.
     */
    @SerializedName("Value")
    protected String _value; // Value of the parameter
    /**
     * Get the value of this Parameter
     *
     * @return The value of this parameter
     */
    public String getValue()
    {
        return _value;
    }

    public static final Creator<Parameter> CREATOR = new Creator<Parameter>()
    {
        @Override
        public Parameter createFromParcel(Parcel in)
        {
            return new Parameter(in);
        }

        @Override
        public Parameter[] newArray(int size)
        {
            return new Parameter[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The name of this parameter
     */
    @SerializedName("Name")
    protected String _name;

    /**
     * @return The name of this Parameter
     */
    public String getName()
    {
        return _name;
    }

    /**
     * @return The name and value of this Parameter as name=value
     */
    @Override
    public String toString()
    {
        // A null name or value prints as the text "null", for example "id=null".
        return getName() + "=" + getValue();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write order (name, then value) must stay the read order used by the Parcel constructor.
        dest.writeString(_name);
        dest.writeString(_value);
    }
}
