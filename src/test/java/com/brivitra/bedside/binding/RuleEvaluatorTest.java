package com.brivitra.bedside.binding;

import com.brivitra.bedside.uimodels.requests.RequestCategoryUIModel;
import com.brivitra.bedside.uimodels.requests.RequestUIModel;
import com.brivitra.bedside.utilities.BindingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Template rules ("operator~value~result") on a model's properties, found as the view binder finds them. */
@RunWith(RobolectricTestRunner.class)
public class RuleEvaluatorTest {

    @Test
    public void theFirstMatchingRuleGivesTheResult() {
        RequestCategoryUIModel category = new RequestCategoryUIModel();
        category.Color = 7;
        String[] bands = {"=~5~/layout/five", ">~5~/layout/above", "<~5~/layout/below"};
        assertEquals("/layout/above", evaluate(category, "Color", bands));
        assertEquals("/layout/closed", evaluate(category, "IsExpanded", "=~true~/layout/open", "=~false~/layout/closed"));
        // an operator booleans lack ends the evaluation
        assertNull(evaluate(category, "IsExpanded", ">~true~/layout/open", "=~false~/layout/closed"));

        // a missing text compares as empty
        RequestUIModel request = new RequestUIModel();
        assertEquals("/layout/none", evaluate(request, "RequestStatus", "!=~~/layout/some", "=~~/layout/none"));
        request.RequestStatus = "Pending";
        assertEquals("/layout/some", evaluate(request, "RequestStatus", "!=~~/layout/some", "=~~/layout/none"));
        // a rule without a result gives no template
        assertNull(evaluate(request, "RequestStatus", "=~Pending"));
    }

    private static String evaluate(Object model, String property, String... rules) {
        return RuleEvaluator.evaluate(BindingUtils.findProperty(model, property), rules);
    }
}
