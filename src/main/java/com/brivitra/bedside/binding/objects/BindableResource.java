package com.brivitra.bedside.binding.objects;

/**
 * A bindable resource type
 */
public class BindableResource {

    /**
     * Resource ID of item
     */
    private int resourceId;

    /**
     * Resource type of resource ID
     */
    private ResourceTypeEnum type;

    /**
     * Instantiates a new bindable resource object
     * @param resourceId    Resource ID
     * @param type          Type of resource
     */
    public BindableResource(int resourceId, ResourceTypeEnum type) {
        // Id and type are fixed at construction and there are no setters, so a resource never
        // changes after it is created.
        this.resourceId = resourceId;
        this.type = type;
    }

    /**
     * Gets the resource ID
     */
    public int getResourceId() {
        return resourceId;
    }

    /**
     * Gets the resource type
     */
    public ResourceTypeEnum getType() {
        return type;
    }

    /**
     * Resource type enumeration
     */
    public enum ResourceTypeEnum {
        COLOR,
        DRAWABLE,
        LAYOUT,
        STRING,
        UNKNOWN
    }
}
