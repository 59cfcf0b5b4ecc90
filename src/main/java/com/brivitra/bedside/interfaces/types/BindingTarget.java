package com.brivitra.bedside.interfaces.types;

import com.brivitra.bedside.binding.Bindings;
import com.brivitra.bedside.binding.objects.BindableBackground;
import com.brivitra.bedside.binding.objects.BindableColor;
import com.brivitra.bedside.binding.objects.BindableImage;
import com.brivitra.bedside.binding.objects.BindableResource;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Receives values pushed by the binding layer. bindClickHandler and bindLongClickHandler take reflected
 * Methods, so the bound member is chosen at runtime, and a renamed member shows up only when the
 * call runs. Background, image and text color arrive as bindable wrappers that implementations
 * convert. setBoundClickable is the only default method, and it does nothing. A target that does
 * not override it ignores clickable bindings.
 */
public interface BindingTarget
{
    /**
     * Gets the bindings for the data context of the binding target.
     */
    Bindings getBindings();

    /**
     * Binds a click handler that calls the handler method on the target with the value.
     *
     * @param handler The method to call on click.
     * @param value  The value passed to the handler.
     */
    void bindClickHandler(Method handler, Object target, Object value);

    /**
     * Binds a long-click handler that calls the handler method on the target with the value.
     *
     * @param handler The method to call on long click.
     * @param target The object the handler is called on.
     * @param value  The value passed to the handler.
     */
    void bindLongClickHandler(Method handler, Object target, Object value);

    /**
     * Binds the model to the template with the given layout id, with target for its handlers.
     */
    void applyBinding(int templateId, Object model, Object target);

    /**
     * Binds a list of resources to this target.
     */
    void bindResourceList(
            ArrayList<?> resources,
            BindableResource labelResource,
            BindableResource valueResource,
            Object resourceList);

    /**
     * Sets the visibility of the bound item.
     *
     * @param value The visibility to set.
     */
    void setBoundVisibility(int value);

    /**
     * Sets the alpha of the bound item.
     *
     * @param alpha The alpha to set.
     */
    void setBoundAlpha(float alpha);

    /**
     * Sets the background of the bound item.
     *
     * @param background The background to set.
     */
    void setBoundBackground(BindableBackground background);

    /**
     * Sets the text of the bound item.
     */
    void setBoundText(Object text);

    /**
     * Sets the checked value of the bound object.
     *
     * @param checked true if the object should be checked.
     */
    void setBoundChecked(boolean checked);

    /**
     * Sets the click-ability of the bound object.
     *
     * @param value true if the object should be clickable (enabled).
     */
    default void setBoundClickable(boolean value) {
        // Do nothing by default
    }

    /**
     * Set the image for a bound object.
     *
     * @param image The image to set.
     */
    void setBoundImage(BindableImage image);

    /**
     * Set the color of the bound text.
     *
     * @param color The color to set.
     */
    void setBoundTextColor(BindableColor color);

    /**
     * Sets the tag of the bound view.
     *
     * @param tag The object to set as the tag.
     */
    void setBoundTag(Object tag);
}
