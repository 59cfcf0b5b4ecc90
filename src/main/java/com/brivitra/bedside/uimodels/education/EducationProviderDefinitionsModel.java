/*
 * Holds the list of education provider definitions and loads missing XSL for each in turn before
 * handing the whole list to an EducationProviderListener. loadAllDetails walks indices from zero:
 * providers that already have their XSL are skipped at once, and the others load and resume at the
 * next index from their PrepareListener, so loads never overlap. findBySearchCategory returns the
 * first matching provider, except for patient instructions.
 */
package com.brivitra.bedside.uimodels.education;

import com.brivitra.bedside.enums.EducationProviderLookupMethodEnum;
import com.brivitra.bedside.enums.EducationProviderSearchCategoryEnum;
import com.brivitra.bedside.interfaces.listeners.EducationProviderListener;
import com.brivitra.bedside.interfaces.listeners.PrepareListener;

import java.util.ArrayList;

@SuppressWarnings( {"WeakerAccess"} )
public class EducationProviderDefinitionsModel
        extends ArrayList<EducationProviderDefinitionModel> {
    private void loadDetailsRecursive( final EducationProviderListener callback, final int index ) {
        final int length = this.size();
        // Past the last index, every provider has been visited, so the listener receives the list.
        if( index >= length ) {
            callback.onProviderLoaded( this );
        } else {
            final EducationProviderDefinitionModel item = this.get( index );
            if( item.hasRequiredXsl() ) {
                // Providers whose XSL is already loaded are skipped without starting a load.
                this.loadDetailsRecursive( callback, index + 1 );
            } else {
                item.loadXsl( new OnSingleEducationProviderDefinitionDetailLoadedListener( index, callback ) );
            }
        }
    }

    public EducationProviderDefinitionModel findBySearchCategory( final EducationProviderSearchCategoryEnum category ) {
        // Patient instructions never come from the list; each call returns a new definition with
        // LOCAL lookup and no URLs or XSL.
        if( category == EducationProviderSearchCategoryEnum.PATIENT_INSTRUCTIONS ) {
            final EducationProviderDefinitionModel result = new EducationProviderDefinitionModel();
            result.LookupMethod = EducationProviderLookupMethodEnum.LOCAL;
            result.SearchCategory = category;
            return result;
        }

        for( final EducationProviderDefinitionModel item : this ) {
            if( item.SearchCategory == category ) {
                return item;
            }
        }

        return null;
    }

    public void loadAllDetails( EducationProviderListener callback ) {
        // An empty list is reported at once, since there is nothing to load.
        if( this.size() < 1 ) {
            callback.onProviderLoaded( this );
            return;
        }
        loadDetailsRecursive( callback, 0 );
    }



    //Nested Types
    private final class OnSingleEducationProviderDefinitionDetailLoadedListener
            implements PrepareListener {
        private final int index;
        private final EducationProviderListener callback;

        private OnSingleEducationProviderDefinitionDetailLoadedListener( final int index, EducationProviderListener callback) {
            this.index = index;
            this.callback = callback;
        }

        @Override
        public void onPrepared() {
            // Resumes at the next index whether or not the load succeeded, since PrepareListener
            // carries no error.
            loadDetailsRecursive( callback, index + 1 );
        }
    }
}
