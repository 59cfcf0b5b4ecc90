/*
 * One page of education elements. Its title and description fall back to values derived from its
 * element and items when the base Page values are blank.
 */
package com.brivitra.bedside.uimodels.education;

import com.brivitra.bedside.data.objects.Page;
import com.brivitra.bedside.utilities.StringUtils;

public class PatientEducationPageUIModel extends Page<PatientEducationElementUIModel>
{
    private PatientEducationElementUIModel element;

    public PatientEducationPageUIModel()
    {
       super();
    }

    public PatientEducationPageUIModel(final PatientEducationPageUIModel page )
    {
        // Copies only the element and title, not the items, so setLimits fills each half itself.
        this.setElement( page.getElement() );
        pageTitle = page.pageTitle;
    }

    @Override
    public String getPageDescription()
    {
        // A blank base description becomes the items' display names, one per line; for example,
        // items named A and B give A and B on separate lines. An empty page gives an empty string.
        String result = super.getPageDescription();

        if (StringUtils.isBlank(result) )
        {
            if (size() == 0) return "";

            result = get(0).DisplayName;

            for (int i = 1; i < size(); ++i)
            {
                result += "\n" + get(i).DisplayName;
            }
        }

        return result;
    }

    @Override
    public String getPageTitle()
    {
        String result = super.getPageTitle();

        // A blank base title falls back to the element's display name, or to an empty string when
        // there is no element.
        if (StringUtils.isBlank(result))
        {
            if (getElement() != null)
            {
                result = getElement().DisplayName;
            }
            else
            {
                result = "";
            }
        }

        return result;
    }

    public PatientEducationElementUIModel getElement()
    {
        return element;
    }

    public void setElement(PatientEducationElementUIModel element)
    {
        this.element = element;
    }
}
