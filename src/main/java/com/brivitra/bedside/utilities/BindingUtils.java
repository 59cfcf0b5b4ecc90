package com.brivitra.bedside.utilities;

import android.R;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.bedside.BedsideActivity;
import com.brivitra.bedside.binding.OnClickListenerWithContext;
import com.brivitra.bedside.binding.OnLongClickListenerWithContext;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.binding.objects.BindableBackground;
import com.brivitra.bedside.binding.objects.BindableColor;
import com.brivitra.bedside.binding.objects.BindableImage;
import com.brivitra.bedside.binding.objects.BindableProperty;
import com.brivitra.bedside.binding.objects.BindableResource;
import com.brivitra.bedside.binding.views.BindableImageView;
import com.brivitra.bedside.utilities.media.ImageManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Reflection-based helpers that resolve binding paths and resource names, inflate list rows and
 * empty-state views, and apply bound values to views.
 */
public class BindingUtils
{
    /**
     * Separates several properties in one binding string. Both delimiters are escaped because
     * String.split takes a regular expression.
     */
    public static final String PROPERTY_DELIM = "\\|";

    //paths are a series of . separated names to reference deep inside a set of objects
    public static final String PATH_DELIM = "\\.";

    //separates the parts of a resource binding string
    public static final String RESOURCE_DELIM = "/";

    //"this" is a flag to refer to the current object being used, not a specific deep property
    public static final String SELF = "this";

    //this can be prepended to a path in order to make an otherwise truthy binding get translated to it's opposite
    public static final String NEGATOR = "!";

    /**
     * Holds the arguments for a bound list: the items, the per-item layout, the empty-state
     * resource and the object that receives item events.
     */
    public static class BoundListData
    {
        public ArrayList<?> Data;
        public BindableResource ItemLayoutResource;
        public BindableResource EmptyListInfo;
        public Object EventTarget;

        public BoundListData(ArrayList<?> data, BindableResource itemLayoutResource, BindableResource emptyListResource, Object eventTarget)
        {
            Data = data;
            ItemLayoutResource = itemLayoutResource;
            EmptyListInfo = emptyListResource;
            EventTarget = eventTarget;
        }
    }

    /**
     * Each item layout is added directly, with no wrapping outer layout.
     */
    public static void bindList(ViewGroup layout, ArrayList<?> items, BindableResource itemLayout, BindableResource emptyInfo, Object target, BedsideActivity parent)
    {
        bindListWithLayouts(layout, items, itemLayout, emptyInfo, target, parent, 0, 0);
    }

    /**
     * Replaces the layout's children with one view per item, each bound to its item. When
     * outerLayoutId and innerContainerId are both non-zero, the item layout is inflated inside
     * innerContainerId of a new outerLayoutId view.
     */
    public static void bindListWithLayouts(ViewGroup layout, ArrayList<?> items, BindableResource itemLayout, BindableResource emptyInfo, Object target, BedsideActivity parent, int outerLayoutId, int innerContainerId)
    {
        // Clearing first means a rebind never duplicates rows. An empty list with no emptyInfo
        // leaves the layout blank.
        layout.removeAllViews();

        LayoutInflater inflater = ViewUtils.getLayoutInflater(layout.getContext());

        //the collection is empty, so we should use the emptyInfo, if possible
        if(items == null || items.size() == 0)
        {
            if(emptyInfo == null)
                return;

            View outerView = inflateResourceView(layout, emptyInfo);

            // The empty-state view is bound with a null item, so only target and parent are
            // available to it.
            ViewBinder.bindView(outerView, null, target, parent);

        }
        else //there are items to add to the layout
        {
            // itemLayout must not be null here. A resource id of 0 adds nothing even when there
            // are items.
            if(itemLayout.getResourceId() != 0)
            {
                for(Object item : items)
                {
                    View outerView;

                    if(outerLayoutId == 0 || innerContainerId == 0)
                    {
                        // Passing the parent with attachToRoot false gives the row the parent's
                        // layout params without adding it. addView below adds it exactly once.
                        outerView = inflater.inflate(itemLayout.getResourceId(), layout, false);
                    }
                    else
                    {
                        //get the outer layout to wrap each item layout
                        outerView = inflater.inflate(outerLayoutId, layout, false);

                        //get the inner layout that each item is wrapped in to
                        ViewGroup innerContainer = (ViewGroup) outerView.findViewById(innerContainerId);

                        //inflate the item layout we're going to show for each item into the inner container within the outer view
                        inflater.inflate(itemLayout.getResourceId(), innerContainer);
                    }
                    layout.addView(outerView);

                    ViewBinder.bindView(outerView, item, target, parent);
                }
            }
        }
    }

    /**
     * Resolves a dotted path such as "a.b.c" against subject. "a" and "b" are read to walk down
     * the object graph, and "c" is returned wrapped as a BindableProperty. A leading "!" marks the
     * result negated, and "this" returns the subject itself. Any failure is logged and returns
     * null.
     */
    public static BindableProperty findProperty(Object subject, String path)
    {
        try
        {
            //if the path refers to the object itself, return a BindableProperty with the object itself
            if(path.equals(SELF))
                return new BindableProperty(subject);

            boolean isNegated = false;

            //if this path indicates that the value should be negated
            if(path.startsWith(NEGATOR))
            {
                //flag the path for negation
                isNegated = true;

                //and remove the negation indicator
                path = path.substring(1, path.length());
            }

            //split the path string to get the individual properties
            String[] properties = path.split(PATH_DELIM);

            //create a reference to hold the object property object that is being bound to
            BindableProperty targetProperty = null;

            // Every name except the last is read to get the next subject. The last is wrapped as a
            // member of its owner, not read.
            for(int i = 0; i < properties.length; i++)
            {
                //if we're at the last property name...we need to treat it differently
                if(i == properties.length - 1)
                {
                    // A field with the name takes precedence over a method with the same name.
                    try
                    {
                        //we're at the last property, so try to get a field reference first
                        Field field = ReflectionUtils.getAccessibleField(subject.getClass(), properties[i]);
                        targetProperty = new BindableProperty(field, subject);
                    }
                    catch(NoSuchFieldException e)
                    {
                        //if there wasn't a field with that name, then check to see if it's an accessor method
                        Method method = ReflectionUtils.getAccessibleMethod(subject.getClass(), properties[i], null);

                        targetProperty = new BindableProperty(method, subject);
                    }
                }
                else
                {
                    //we're not at the last property yet, so we are interested in getting the value within the current object in order to use it in the next iteration
                    Object referent;

                    try
                    {
                        //first try to get a field with the specified name
                        Field field = ReflectionUtils.getAccessibleField(subject.getClass(), properties[i]);
                        referent = field.get(subject);
                    }
                    catch(NoSuchFieldException e)
                    {
                        //getting the field wasn't successful, so let's try to find an accessor method with the specified name
                        Method method = ReflectionUtils.getAccessibleMethod(subject.getClass(), properties[i], null);
                        // Intermediate methods are invoked with no arguments. A null value here
                        // makes the next step throw, which the outer catch turns into a logged
                        // null.
                        referent = method.invoke(subject);
                    }

                    //the referent becomes the source object for the next iteration
                    subject = referent;
                }
            }

            // targetProperty is still null only when the split yields no names, e.g. a path of
            // ".".
            if(targetProperty != null)
                targetProperty.setNegated(isNegated);
            else
            {
                ErrorUtils.logWarning(BindingUtils.class, "findProperty", "Unable to find property (" + path + ")");

                //return null so the caller can do a null check and ignore this property
                return null;
            }

            return targetProperty;
        }
        catch(Exception e)
        {
            ErrorUtils.logWarning(BindingUtils.class, "findProperty", "Unable to find property (" + path + ")");
            return null;
        }
    }

    /**
     * Parses "/type/name" for app resources or "/android:type/name" for framework ones, where type
     * is layout, color, drawable or string. The id is read from the matching R class by
     * reflection. Blank input, or any parse or lookup failure, returns null.
     */
    public static BindableResource parseResource(String resourceName)
    {
        //if there isn't anything in the resource name string, just bail, since there
        // isn't anything for us to parse and we shouldn't try
        if(StringUtils.isBlank(resourceName))
            return null;

        try
        {
            BindableResource.ResourceTypeEnum type = BindableResource.ResourceTypeEnum.UNKNOWN;

            String name = "";

            Class<?> resourceClass = null;

            //if we are dealing with android resources instead of our custom, app-specific resource
            boolean isAndroidResource = resourceName.startsWith("/android:");

            if(isAndroidResource)
            {
                //we want to cut off the /android: prefix
                final int prefixLength = 9;

                // 9 is the length of "/android:", so "/android:color/white" leaves "color/white".
                String value = resourceName.substring(prefixLength);
                // A value with no '/' gives a single part, so values[1] throws and the method
                // returns null.
                String[] values = value.split(RESOURCE_DELIM);

                String resourceType = values[0];
                name = values[1];

                if(StringUtils.equalsNullSafe(resourceType, "layout"))
                {
                    type = BindableResource.ResourceTypeEnum.LAYOUT;
                    resourceClass = R.layout.class;
                }
                else if (StringUtils.equalsNullSafe(resourceType, "color"))
                {
                    type = BindableResource.ResourceTypeEnum.COLOR;
                    resourceClass = R.color.class;
                }
                else if (StringUtils.equalsNullSafe(resourceType, "drawable"))
                {
                    type = BindableResource.ResourceTypeEnum.DRAWABLE;
                    resourceClass = R.drawable.class;
                }
                else if (StringUtils.equalsNullSafe(resourceType, "string"))
                {
                    type = BindableResource.ResourceTypeEnum.STRING;
                    resourceClass = R.string.class;
                }
            }
            else
            {
                // The first character is dropped without being checked. "/string/title" gives type
                // "string" and name "title".
                String value = resourceName.substring(1);
                String[] values = value.split(RESOURCE_DELIM);

                String resourceType = values[0];
                name = values[1];

                if(StringUtils.equalsNullSafe(resourceType, "layout"))
                {
                    type = BindableResource.ResourceTypeEnum.LAYOUT;
                    resourceClass = com.brivitra.bedside.R.layout.class;
                }
                else if (StringUtils.equalsNullSafe(resourceType, "color"))
                {
                    type = BindableResource.ResourceTypeEnum.COLOR;
                    resourceClass = com.brivitra.bedside.R.color.class;
                }
                else if (StringUtils.equalsNullSafe(resourceType, "drawable"))
                {
                    type = BindableResource.ResourceTypeEnum.DRAWABLE;
                    resourceClass = com.brivitra.bedside.R.drawable.class;
                }
                else if (StringUtils.equalsNullSafe(resourceType, "string"))
                {
                    type = BindableResource.ResourceTypeEnum.STRING;
                    resourceClass = com.brivitra.bedside.R.string.class;
                }
            }

            // resourceClass is still null when the type is not one of the four handled.
            Field resField = ReflectionUtils.getAccessibleField(resourceClass, name);

            // R fields are static, so no instance is passed.
            int id = resField.getInt(null);

            return new BindableResource(id, type);
        }
        catch(Exception e)
        {
            return null;
        }
    }

    /**
     * Inflates an empty-state view and adds it to layout: a LAYOUT as is, a STRING as text in a
     * text view, a DRAWABLE in an image view. For null, id 0 or any other type, nothing is added
     * and the method returns null.
     */
    public static View inflateResourceView(ViewGroup layout, BindableResource resource)
    {
        View outerView = null;

        if(resource == null || resource.getResourceId() == 0)
            return outerView;

        LayoutInflater inflater = ViewUtils.getLayoutInflater(layout.getContext());

        if(resource.getType() == BindableResource.ResourceTypeEnum.LAYOUT)
        {
            outerView = inflater.inflate(resource.getResourceId(), layout, false);
        }
        //if the resource type is a string, then we know that the text should just be put into a text view
        else if(resource.getType() == BindableResource.ResourceTypeEnum.STRING)
        {
            //inflate the simple text layout
            outerView = inflater.inflate(com.brivitra.bedside.R.layout.binding_empty_text, layout, false);

            ((TextView)outerView).setText(StringUtils.formatResourceForUser(resource.getResourceId()));
        }
        else if(resource.getType() == BindableResource.ResourceTypeEnum.DRAWABLE)
        {
            //inflate the simple image layout
            outerView = inflater.inflate(com.brivitra.bedside.R.layout.binding_empty_image, layout, false);

            ((ImageView)outerView).setImageResource(resource.getResourceId());
        }

        if(outerView != null)
            layout.addView(outerView);

        return outerView;
    }

    /**
     * A null background or an unhandled type leaves the current background in place.
     */
    public static void applyBackground(final View view, BindableBackground background)
    {
        if(background == null)
            return;

        switch(background.type)
        {
            case COLOR:
                view.setBackgroundColor(background.color);
                break;
            case RESOURCE:
                view.setBackgroundResource(background.resourceId);
                break;
            default:
                break;
        }
    }

    /**
     * A null image or an unhandled type shows the placeholder. URL images show the placeholder
     * before ImageManager is asked to load them. CONTENT images go straight to ImageManager.
     */
    public static void applyImage(BindableImageView target, BindableImage image, int imagePlaceholderResId)
    {
        if(image == null)
        {
            target.setImageResource(imagePlaceholderResId);
            return;
        }

        switch (image.type)
        {
            case BITMAP:
                target.setImageBitmap(image.bitmap);
                break;
            case DRAWABLE:
                target.setImageDrawable(image.drawable);
                break;
            case RESOURCE:
                target.setImageResource(image.resourceId);
                break;
            case URL:
                target.setImageResource(imagePlaceholderResId);
                ImageManager.loadImageInto(target, image.url, imagePlaceholderResId);
                break;
            case CONTENT:
                ImageManager.loadImageInto(target, image.content.getDisplayUrl(), imagePlaceholderResId);
                break;
            default:
                target.setImageResource(imagePlaceholderResId);
                break;
        }

    }

    public static void bindClickHandler(View view, final Method method, final Object viewModel, final Object context)
    {
        view.setOnClickListener(new OnClickListenerWithContext(method, viewModel, context)
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // The handler may take (View, argument) or just (View). With any other
                    // parameter count, a click does nothing. Exceptions are printed, not rethrown.
                    int paramCount = handlerMethod.getParameterTypes().length;

                    if(paramCount == 2)
                        handlerMethod.invoke(handlerTarget, v, handlerArgument);
                    else if(paramCount == 1)
                        handlerMethod.invoke(handlerTarget, v);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void bindLongClickHandler(View view, final Method method, final Object viewModel, final Object context)
    {
        view.setOnLongClickListener(new OnLongClickListenerWithContext(method, viewModel, context)
        {
            @Override
            public boolean onLongClick(View v)
            {
                try
                {
                    // Long-click handlers must take (View, argument). The event is always reported
                    // as consumed, even when the invoke fails.
                    handlerMethod.invoke(handlerTarget, v, handlerArgument);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }

                return true;
            }
        });
    }

    /**
     * Mode 1 repeats the background horizontally and mode 2 vertically. Any other mode does
     * nothing. The background must be a BitmapDrawable or the cast throws.
     */
    public static void setTileMode(final View view, final int bindingTileMode)
    {
        switch(bindingTileMode)
        {
            case 1:

                BitmapDrawable drawableX = (BitmapDrawable) view.getBackground();
                drawableX.setTileModeX(Shader.TileMode.REPEAT);
                view.setBackgroundDrawable(drawableX);

                break;
            case 2:

                BitmapDrawable drawableY = (BitmapDrawable) view.getBackground();
                drawableY.setTileModeY(Shader.TileMode.REPEAT);
                view.setBackgroundDrawable(drawableY);

                break;
        }
    }

    /**
     * RESOURCE colors are resolved through ColorUtils. A null color or any other type leaves the
     * text color unchanged.
     */
    public static void applyTextColor(TextView text, BindableColor color)
    {
        if(color == null)
            return;

        switch (color.type)
        {
            case COLOR:
                text.setTextColor(color.color);
                break;
            case RESOURCE:
                text.setTextColor(ColorUtils.getColorValue(color.resourceId));
                break;
            default:
                break;
        }
    }
}
