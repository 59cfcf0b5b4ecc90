/*
 * Holds a dining menu catalog, with vendor, id, menu type, provider info and food categories, and
 * gives null-safe accessors for data binding. The inner listener receives a downloaded menu file.
 * For a JSON media type it parses the file with Gson into a temporary catalog and copies the id,
 * categories and provider into this instance. Then, for any media type, it stores this instance
 * with DiningCache.put and passes it on to the listener group set through setListenerGroup. When
 * loading fails, it calls DiningCache.evict for the current admission and user and passes the
 * error on; load begins a fetch through DiningCache.
 */
package com.brivitra.bedside.uimodels.dining;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.data.objects.WebServiceListenerGroup;
import com.brivitra.bedside.enums.DiningVendorEnum;
import com.brivitra.bedside.enums.MenuTypeEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.utilities.media.MediaDescriptor;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

@SuppressWarnings("unused")
public class DiningCatalogUIModel {
    /**
     * Static accessor for the private listener group, used by the inner listener class.
     */
    static WebServiceListenerGroup getListenerGroup(DiningCatalogUIModel model){
        return model.listenerGroup;
    }

    public class GetDiningMenuWebServiceListener implements DataCallback {
        @Override
        public void onRequestStarted(Object identifier) {}
        @Override
        public void onLoadProgress(long progress, long total, Object identifier) {}
        // Reads the whole file as UTF-8; on failure throws an unchecked exception
        private String readMenuFile(File menuFile) {
            Writer writer = new StringWriter();
            // Copies the file through a 1024-char buffer until read returns -1.
            char[] buffer = new char[1024];
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(menuFile);
                Reader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
                reader.close();
            }
            catch(Exception e){
                throw new RuntimeException(e);
            }
            finally {
                // The stream is closed here even when reading threw; an IOException on close is
                // ignored, so the read error is the one that gets rethrown.
                try{
                    if(inputStream!= null) {
                        inputStream.close();
                    }
                }
                catch(IOException exp){}

            }
            // An empty file gives empty text. From empty text Gson yields
            // null, and the model fields then stay as they were.
            return writer.toString();
        }

        @Override
        public void onDataLoaded(Object data, Object identifier) {
            try {
                // The file is kept before the type check, so a file that is not JSON is still
                // stored on the model, cached and passed on. If data is not a File, the cast
                // throws and leads to onError.
                MenuFile = (File) data;
                if(((MediaDescriptor)identifier).getMediaType().equals(MediaDescriptor.MediaType.JSON)) {
                    // Gson fills a separate instance, and only the chosen fields are copied, so
                    // Vendor, Url, MenuType and listenerGroup on this instance are left as they
                    // were.
                    DiningCatalogUIModel menu = new Gson().fromJson(readMenuFile(MenuFile), DiningCatalogUIModel.class);
                    if(menu != null){
                        // Id is copied even when the parsed menu has none, which clears any
                        // earlier Id; Provider is replaced only when the parsed one is non-null.
                        Id = menu.Id;
                        // setFoodCategoryUIModels clears the current categories first, so a menu
                        // without categories leaves this model with an empty list.
                        setFoodCategoryUIModels(menu.Categories);
                        if(menu.Provider != null){
                            Provider = menu.Provider;
                        }
                    }
                }
                DiningCache.put(DiningCatalogUIModel.this);
                if (DiningCatalogUIModel.getListenerGroup(DiningCatalogUIModel.this) != null) {
                    DiningCatalogUIModel.getListenerGroup(DiningCatalogUIModel.this).onDataLoaded(DiningCatalogUIModel.this, identifier);
                }
            }
            catch(Exception e){
                // Any exception in this block, including one thrown by the listener group after
                // the cache was already updated, ends up here as an error with no message.
                onError(null, identifier);
            }
        }

        @Override
        public void onError(String errorMessage, Object identifier) {
            // Evicts using a null payload, which matches the key that DiningCache.put and
            // DiningCache.fetch build.
            DiningCache.evict(new DiningParams(BedsideApplication.instance.getCurrentAdmissionId(), BedsideApplication.instance.getCurrentUserId(), null));
            if (DiningCatalogUIModel.getListenerGroup(DiningCatalogUIModel.this) != null) {
                DiningCatalogUIModel.getListenerGroup(DiningCatalogUIModel.this).onError(errorMessage, identifier);
            }
       }
    }

    public DiningVendorEnum Vendor;

    public String Id;

    public String ShouldHideDV;
    public String Url;

    public File MenuFile;

    /**
     * Returns an empty string when there are no categories or the first category is null;
     * otherwise it returns that category's DietOrderId, which may itself be null.
     */
    public String getFirstDietOrderId() {
        if (hasFoodCategories()) {
            FoodCategoryUIModel firstCategory = Categories.get(0);
            if (firstCategory != null) {
                return firstCategory.DietOrderId;
            }
        }

        return "";
    }

    public String getIdOrEmpty() {
        return Id != null ? Id : "";
    }

    /**
     * A null MenuType reads as UNKNOWN, so the isXMenu checks below never see null.
     */
    public MenuTypeEnum getMenuType() { return MenuType == null ? MenuTypeEnum.UNKNOWN : MenuType; }

    public DiningVendorEnum getVendor() {
        return Vendor;
    }

    /**
     * The existing list is cleared and refilled rather than replaced. Categories without an id get
     * their position number: for [A(no id), B(id 7), C(no id)], A becomes 1, B stays 7 and C
     * becomes 3.
     */
    public void setFoodCategoryUIModels(ArrayList<FoodCategoryUIModel> models) {
        if(Categories != null){
            Categories.clear();
        }
        else{
            Categories = new ArrayList<>();
        }

        if (models != null) {
            // Categories without an id get their 1-based position
            int Id = 0;
            for (FoodCategoryUIModel model : models) {
                Id++;
                if(model.Id == null){
                    model.Id = Id;
                }
                Categories.add(model);
            }
        }
    }

    @KeepForBindingOrReflection
    public ArrayList<FoodCategoryUIModel> getFoodCategoryUIModels() {
        ArrayList<FoodCategoryUIModel> clone = new ArrayList<>();

        if (hasFoodCategories()) {
            for (FoodCategoryUIModel category : Categories) {
                clone.add(category);
            }
        }

        return clone;
    }

    @KeepForBindingOrReflection
    public ServiceInfoUIModel getServiceInfoUIModel() {
        return Provider;
    }

    @KeepForBindingOrReflection
    public boolean hasFoodCategories() {
        return Categories != null && !Categories.isEmpty();
    }

    @KeepForBindingOrReflection
    public boolean hasServiceInfo() {
        return Provider != null;
    }

    public static void load(DataCallback... callbacks){
        DiningCache.fetch(callbacks);
    }

    public void setListenerGroup(WebServiceListenerGroup listenerGroupValue){
        listenerGroup = listenerGroupValue;
    }
    /**
     * A CBORD vendor always supports ordering; for other vendors the provider's flag decides, and
     * with no provider the answer is false.
     */
    public boolean supportsOrdering() {
        if (Vendor == DiningVendorEnum.CBORD) {
            return true;
        }
        return Provider != null && Provider.isSupportsOrdering();
    }

    @KeepForBindingOrReflection
    public boolean isHTMLMenu(){
        return getMenuType().equals(MenuTypeEnum.HTML);
    }

    @KeepForBindingOrReflection
    public boolean isJSONMenu() {
        return getMenuType().equals(MenuTypeEnum.JSON);
    }

    @KeepForBindingOrReflection
    public boolean isPDFMenu() {
        return getMenuType().equals(MenuTypeEnum.PDF);
    }

    @KeepForBindingOrReflection
    public boolean isUNKNOWNMenu() {
        return getMenuType().equals(MenuTypeEnum.UNKNOWN);
    }

    private WebServiceListenerGroup listenerGroup;
    public ArrayList<FoodCategoryUIModel> Categories;
    public MenuTypeEnum MenuType;
    public ServiceInfoUIModel Provider;
}
