package com.brivitra.bedside.binding.objects;

import com.brivitra.bedside.utilities.BindingUtils;
import com.brivitra.bedside.utilities.ErrorUtils;

/**
 * A basic binding for a single property
 */
public class BasicBinding {

    /**
     * Property contained in the binding
     */
    protected BindableProperty property;

    /**
     * Default constructor
     */
    public BasicBinding() { }

    /**
     * Initializes the binding for a particular attribute value
     * @param source Object containing source data
     * @param attributeValue Property for binding
     */
    public BasicBinding(Object source, String attributeValue) {
        // findProperty's result is stored as is. When it is null, hasProperty is false and
        // getBoolean and getFloat must not be called, since they dereference property.
        property = BindingUtils.findProperty(source, attributeValue);
    }

    /**
     * Gets a boolean from a property; will negate if necessary
     * @return Boolean from a property; if property type is not supported, will be null
     */
    public Boolean getBoolean() {
        //Return null if property is not a boolean
        if ((property.getValueType() != Boolean.class) && (property.getValueType() != boolean.class))
        {
            String reason = String.format("Property type was not valid (%1$s : %2$s).  Boolean type expected", property.getValueType().toString(), property.getValue());
            ErrorUtils.logError(getClass(), "getBooleanFromProperty", reason);

            // Non-boolean types yield null. Boolean values continue below and are XORed with
            // isNegated: true with negation gives false, false with negation gives true. A null
            // Boolean yields null.
            return null;
        }

        //Get value and negate if necessary
        Boolean value = (Boolean) property.getValue();
        if (value == null) {
            return null;
        }

        //Return negated value or actual value
        return value ^ property.isNegated();
    }

    /**
     * Gets a float from a property
     * @return Float from a property; if property type is not supported, will return null
     */
    public Float getFloat() {
        //Return null if property is not a float
        if ((property.getValueType() != Float.class) && (property.getValueType() != float.class)) {
            String reason = String.format("Property type was not valid (%1$s : %2$s).  Float type expected.", property.getValueType().toString(), property.getValue());
            ErrorUtils.logError(getClass(), "getFloatFromProperty", reason);
            return null;
        }

        // A declared float or Float passes the check; a null value comes back as null because
        // nothing is unboxed here.
        return (Float) property.getValue();
    }

    /**
     * Gets the binding property
     */
    public BindableProperty getProperty() {
        return property;
    }

    /**
     * Returns whether the binding has a property
     */
    public boolean hasProperty() {
        return property != null;
    }
}
