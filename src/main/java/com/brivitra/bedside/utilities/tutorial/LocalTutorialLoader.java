/*
 * Builds a map from resource id to tutorial model out of an XML stream. The loader walks the
 * document and handles each tutorial_fragment start tag in turn. After reading that tag's
 * attributes, it hands the shared parser to the step parser. The step parser advances to the
 * matching end tag and collects each tutorial_step through the single-step parser. The outer loop
 * then resumes from that end tag, so all three methods rely on the parser position each one leaves
 * behind.
 */
package com.brivitra.bedside.utilities.tutorial;

import android.content.Context;
import android.content.res.Resources;

import com.brivitra.bedside.uimodels.tutorial.TutorialStepUIModel;
import com.brivitra.bedside.uimodels.tutorial.TutorialUIModel;
import com.brivitra.bedside.utilities.ViewUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LocalTutorialLoader {

    public static HashMap<Integer, TutorialUIModel> loadTutorials(InputStream tutorialInput, Context context, Resources resources)
            throws IOException, XmlPullParserException {
        Resources appResources = context.getResources();
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xml = factory.newPullParser();

        xml.setInput(tutorialInput, null);
        int eventType = xml.getEventType();

        HashMap<Integer, TutorialUIModel> tutorialPages = new HashMap<>();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String parserName = xml.getName();

            if (eventType == XmlPullParser.START_TAG) {
                if (parserName != null && parserName.equals("tutorial_fragment")) {
                    // This stays 0 when there is no tutorial_id or neither lookup succeeds.
                    // Because the map put replaces existing keys, a later fragment with the same
                    // id wins.
                    int tutorialResId = 0;
                    List<TutorialStepUIModel> tutorialSteps;
                    boolean showByDefault = true;

                    for (int i = 0; i < xml.getAttributeCount(); i++) {
                        if(xml.getAttributeName(i).equals("tutorial_id")) {
                            String resourceName = xml.getAttributeValue(i);
                            // The layout lookup uses the context's resources, while the id
                            // fallback uses the passed-in resources.
                            tutorialResId = ViewUtils.getLayoutResourceId(context, appResources, resourceName);

                            // Fall back to an id resource of the same name
                            if(tutorialResId == 0)
                            {
                                int idResId = resources.getIdentifier(resourceName, "id", context.getPackageName());
                                if (idResId != 0) {
                                    tutorialResId = idResId;
                                }
                            }
                        }
                        else if (xml.getAttributeName(i).equals("showByDefault")) {
                            String showByDefaultText = xml.getAttributeValue(i);
                            // Only the exact text "false" turns this off. "False" or any other
                            // value leaves it true.
                            if(showByDefaultText.equals("false")) {
                                showByDefault = false;
                            }
                        }
                    }
                    // This call must follow the attribute loop, because it moves the parser off
                    // the start tag and the attributes can no longer be read.
                    tutorialSteps = parseTutorialSteps(xml, context, resources);
                    tutorialPages.put(tutorialResId, new TutorialUIModel(tutorialSteps, showByDefault));

                    eventType = xml.getEventType();
                }
            }
            eventType = xml.next();
        }
        return tutorialPages;
    }

    public static List<TutorialStepUIModel> parseTutorialSteps(XmlPullParser xml, Context context, Resources resources)
            throws IOException, XmlPullParserException {
        String parserName;
        int eventType;
        TutorialStepUIModel tutorialStepUIModel;
        List<TutorialStepUIModel> tutorialSteps = new ArrayList<>();

        // Steps past the tutorial_fragment start tag so the loop begins on its content.
        xml.next();

        eventType = xml.getEventType();
        // The name is null for text events. It is only compared to a tag name after the event type
        // is confirmed as END_TAG or START_TAG, so that comparison never sees null.
        parserName = xml.getName();

        // Read steps until the enclosing tutorial_fragment ends
        while (!(eventType == XmlPullParser.END_TAG && parserName.equals("tutorial_fragment"))) {

            if (eventType == XmlPullParser.START_TAG) {
                if (parserName.equals("tutorial_step")) {
                    // The step parser only reads attributes and does not move the parser. The
                    // step's end tag is then skipped by the next() below.
                    tutorialStepUIModel = parseTutorialStep(xml, context, resources);
                    tutorialSteps.add(tutorialStepUIModel);
                }
            }

            xml.next();

            eventType = xml.getEventType();
            parserName = xml.getName();
        }
        return tutorialSteps;
    }

    public static TutorialStepUIModel parseTutorialStep(XmlPullParser xml, Context context, Resources resources) {
        // Any attribute that is missing is passed on as an empty string.
        String viewId ="";
        String descriptionId = "";
        String iconId = "";

        for (int i = 0; i < xml.getAttributeCount(); i++) {

            if(xml.getAttributeName(i).equals("uiId")) {
                viewId = xml.getAttributeValue(i);
            } else if (xml.getAttributeName(i).equals("descriptionId")) {
                descriptionId = xml.getAttributeValue(i);
            } else if (xml.getAttributeName(i).equals("iconID")) {
                iconId = xml.getAttributeValue(i);
            }
        }
        // The arguments go in the order view, icon, description, which differs from the order in
        // the XML attribute checks.
        return TutorialStepUIModel.create(viewId, iconId, descriptionId, context, resources);
    }
}
