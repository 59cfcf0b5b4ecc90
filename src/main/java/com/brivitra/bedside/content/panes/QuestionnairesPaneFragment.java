/*
 * Lists questionnaires and lets the user start one or expand its past responses. Clicking a
 * questionnaire sends an authenticated start request in the background, and the result opens a
 * popup that refreshes the pane when it is dismissed. Expanding and collapsing past responses is
 * animated, with at most one row tracked as expanded and a flag that blocks clicks while an
 * animation runs. When an unfiled questionnaire is started, its id and date are kept so that after
 * the refresh the matching row expands by itself and its newest response fades in.
 */
package com.brivitra.bedside.content.panes;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.bedside.BedsideActivity;
import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.content.PaneFragment;
import com.brivitra.bedside.content.popups.QuestionnairePopupFragment;
import com.brivitra.bedside.data.audit.AuditEntry;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.data.objects.OverlayViewParams;
import com.brivitra.bedside.enums.AuditTypeEnum;
import com.brivitra.bedside.enums.BedsideFeatureEnum;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.PopupDismissListener;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnaireResponseUIModel;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnaireUIModel;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnairesMetadataUIModel;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.animations.DimensionAnimation;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.ShieldedWebServiceListener;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;

import java.util.Date;

/**
 * A pane that lists questionnaires and their past responses.
 */
public class QuestionnairesPaneFragment extends PaneFragment<QuestionnairesMetadataUIModel>
{

  /**
   * The row currently expanded and its model: set on expand, cleared when the clicked row
   * collapses, and collapsed automatically when another row expands.
   */
  private View expandedView;
  private QuestionnaireUIModel expandedModel;
  /**
   * Set only when an unfiled questionnaire is started; bindViewModel uses them to auto-expand that
   * row after a refresh, and fadeInResponses clears them.
   */
  private String   selectedQuestionnaireId;
  private Date     selectedQuestionnaireDate;
  /**
   * While true, clicks on show-past-responses are ignored; the end callbacks of the expand and
   * collapse animations reset it.
   */
  private boolean animating = false;

  /**
   * Milliseconds: pendingExpandDelay also offsets the past-responses fade-in, and collapseDuration
   * also sets that fade-in's length.
   */
  final int pendingExpandDelay = 100;
  final int fadeInDuration  = 300;
  final int collapseDuration = 200;

  public QuestionnairesPaneFragment()
  {
    //intentionally blank
  }


  @Override
  protected void refreshContent()
  {
    QuestionnairesMetadataUIModel.loadQuestionnaires(QuestionnairesPaneFragment.this, getOverlay());
  }


  @Override
  public void onPaneClosing()
  {

  }


  @Override
  public void onLoadContent()
  {
    // No op
  }


  @Override
  protected void onUnloadContent()
  {
    // No op
  }


  @Override
  protected void onInitContent()
  {
    // No op
  }


  /**
   * Lets the popup dismiss listener skip a refresh once the fragment no longer has an activity.
   */
  public boolean isActivityGone()
  {
    return getActivity() == null;
  }


  @Override
  public int getContentId()
  {
    return R.layout.questionnaires_pane_fragment;
  }


  @Override
  protected void bindViewModel(QuestionnairesMetadataUIModel viewModel)
  {
    notifyFeatureSelected(BedsideFeatureEnum.QUESTIONNAIRES);

    ViewBinder.bindView(getContentView(), viewModel, this, getBedsideActivity());
    showContent();
    // A pending selection is expanded 100 ms later rather than at once, giving the freshly bound
    // list time to lay out, since expansion measures card heights.
    if (selectedQuestionnaireId != null)
    {
      getContentView().postDelayed(new Runnable()
      {
        @Override
        public void run()
        {
          expandSelectedQuestionnaire();
        }
      }, pendingExpandDelay);
    }
  }

  /**
   * A past response is handled exactly like a questionnaire click.
   */
  @KeepForBindingOrReflection
  public void onPastResponseClicked(View view, final QuestionnaireUIModel responseModel)
  {
    onQuestionnaireClick(view, responseModel);
  }

  @KeepForBindingOrReflection
  public void onQuestionnaireClick(View view, final QuestionnaireUIModel questionnaire)
  {
    if (questionnaire == null)
    {
      return;
    }

    // Three outcomes: unavailable shows a popup, non-actionable shows progress, and anything else
    // starts the questionnaire on the server.
    if (questionnaire.isUnavailable())
    {
      questionnaire.showUnavailablePopup(getActivity());
    }
    else
    {
      if (!questionnaire.isActionable())
      {
        questionnaire.showProgress(getActivity());
      }
      else
      {
        ((BedsideActivity) getActivity()).setProgressVisible(false);

        // The request is keyed by the root questionnaire id and root instance key, not by the
        // clicked item's own ids.
        WebServiceParamsList params = new WebServiceParamsList();
        String rootQnrId = questionnaire.getRootLqfId();
        params.add(new BasicNameValuePair("qnrID", rootQnrId));
        String rootInstanceKey = questionnaire.getRootInstanceKey();
        params.add(new BasicNameValuePair("instKey", rootInstanceKey));
        AuditEntry auditEntry = new AuditEntry(AuditTypeEnum.StartQuestionnaire);
        auditEntry.Mnemonics = new BasicNameValuePair[] {new BasicNameValuePair(AuditEntry.MNEMONIC_QNR_ID, questionnaire.getRootLqfId())};

        AuthenticatedWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.Questionnaires_StartQuestionnaire, params, QuestionnaireResponseUIModel.class, auditEntry);
        // The overlay with id 1 gets its message, title and in-dialog error from the overlayId ==
        // 1 branch of getOverlayParams.
        DataCallback[] callbacks = new DataCallback[] { new GetQuestionnaireWebServiceListener(this), getOverlayWithId(1) };


        AsyncTaskUtils.executeInBackground(new HttpRequestTask(questionnaire, callbacks), new BaseWebRequest[] {request});
        // Filed questionnaires are not remembered, so only unfiled ones are auto-expanded after
        // the popup closes.
        if(!questionnaire.getIsFiled())
        {
          selectedQuestionnaireId = questionnaire.getRootLqfId();
          selectedQuestionnaireDate = questionnaire.getLastUpdatedDate();
          if(selectedQuestionnaireDate == null)
          {
            // Without a last updated date, fall back to one hour ago
            selectedQuestionnaireDate = new Date();
            // Subtracts 3,600,000 ms, so a model updated within the last hour still counts as
            // newer in matchesSelectedQuestionnaire.
            selectedQuestionnaireDate.setTime(selectedQuestionnaireDate.getTime() - (1000*60*60));
          }
        }

      }

    }
  }

  /**
   * Called from the web listener with the start result; a result without a questionnaire shows the
   * load error, otherwise the popup refreshes the pane when dismissed.
   */
  private void showResponsePopup(QuestionnaireResponseUIModel responseModel)
  {
    BedsideActivity activity = (BedsideActivity) getActivity();
    activity.setProgressVisible(true);

    if (responseModel.getQuestionnaire() == null)
    {
      ErrorUtils.showActivityError(activity, StringUtils.formatResourceForUser(R.string.questionnaire_load_error));
    }
    else
    {
      new QuestionnairePopupFragment(getView(), responseModel.getQuestionnaire(), new RefreshViewModelOnUpdate()).show(activity);
    }
  }

  @KeepForBindingOrReflection
  public void onShowPastResponsesClicked(View view, QuestionnaireUIModel model)
  {
    // Only one animation sequence runs at a time; the clicked view also stays disabled until its
    // animation ends.
    if(animating)
    {
      return;
    }
    boolean isShowing = model.getIsExpanded();

    // Animate 'show past responses' clicked
    view.setEnabled(false);
    animating = true;
    if(isShowing)
    {
      // Collapsing only affects the clicked questionnaire
      collapseResponses(view, model);
      // The clicked row was the expanded one, so no row is expanded afterwards.
      expandedView = null;
      expandedModel = null;
    }
    else
    {
      // For expanding follow with collapse of existing responses
      expandResponses(view, model);
      // When nothing was expanded yet, both arguments are null and collapseResponses returns
      // without doing anything.
      collapseResponses(expandedView, expandedModel);
      expandedView = view;
      expandedModel = model;
    }
  }

  private void collapseResponses(final View view, final QuestionnaireUIModel model)
  {
    // Null arguments stand for an empty expanded slot.
    if (view == null || model == null)
    {
      return;
    }

    final  View expandIcon = view.findViewById(R.id.mfqExpandIcon);
    // The card and the past-responses list are found by walking fixed numbers of parents up from
    // the clicked view, so this depends on the row layout's nesting.
    final View card = ((ViewGroup)view.getParent().getParent().getParent()).findViewById(R.id.questionnaireCard);
    final View pastResponses = ((ViewGroup)view.getParent().getParent()).findViewById(R.id.pastResponses);


    // Measuring with an unspecified height gives the list's full content height, even while it is
    // hidden.
    pastResponses.measure(View.MeasureSpec.makeMeasureSpec(pastResponses.getWidth(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

    // Shrinks by the same amount expandResponses grew: the larger of 76 dp in pixels and the
    // list's height. At 320 dpi, 76 * 320 / 160 = 152 px; with a 300 px list, a 500 px card goes
    // to 200 px.
    final int collapsedHeight = card.getHeight() - Math.max((int) ((76 * Resources.getSystem().getDisplayMetrics().densityDpi) / 160.0), pastResponses.getMeasuredHeight());

    final Animation undoRotateAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.undo_rotate_180);
    final Animation collapseAnimation = DimensionAnimation.toHeight(card, collapsedHeight);
    collapseAnimation.setDuration(collapseDuration);

    final Animation fadeOutAnimation = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_out);
    // Posting runs the animations from the UI queue after the current pass has finished.
    expandIcon.post(new Runnable() {
      @Override
      public void run() {
        expandIcon.startAnimation(undoRotateAnimation);
        // The list fades out over the same 200 ms as the card shrinks, and is set to GONE only
        // when the shrink ends.
        collapseAnimation.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {
            fadeOutAnimation.setFillBefore(true);
            fadeOutAnimation.setFillAfter(true);
            fadeOutAnimation.setDuration(collapseDuration);
            pastResponses.startAnimation(fadeOutAnimation);
          }

          @Override
          public void onAnimationEnd(Animation animation) {
            pastResponses.setVisibility(View.GONE);
            card.clearAnimation();
            view.setEnabled(true);
            // The model's expanded flag only changes once the animation finishes, so the next
            // click reads the final state.
            model.setIsExpanded(false);
            animating = false;
          }

          @Override
          public void onAnimationRepeat(Animation animation) {

          }
        });

        card.startAnimation(collapseAnimation);
      }
    });
  }

  private void expandResponses(final View view, final QuestionnaireUIModel model)
  {
    final View expandIcon = view.findViewById(R.id.mfqExpandIcon);
    final View card = ((ViewGroup)view.getParent().getParent().getParent()).findViewById(R.id.questionnaireCard);
    final RecyclerView pastResponses = (RecyclerView)((ViewGroup)view.getParent().getParent()).findViewById(R.id.pastResponses);

    // Measured at the card's width, giving the list's content height before it is shown.
    pastResponses.measure(View.MeasureSpec.makeMeasureSpec(card.getWidth(), View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

    double defaultPastResponseHeight = (76 * Resources.getSystem().getDisplayMetrics().densityDpi) / 160.0;
    // Grows by at least 76 dp so that even a short list gets a visible area; 152 px at 320 dpi.
    final int expandBy = Math.max((int) defaultPastResponseHeight, pastResponses.getMeasuredHeight());
    final Animation rotateAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.rotate_180);
    final Animation expandAnimation = DimensionAnimation.toHeight(card, card.getHeight() + expandBy);
    expandAnimation.setDuration(fadeInDuration);
    final Animation fadeInAnimation = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
    expandIcon.post(new Runnable() {
      @Override
      public void run() {
        expandIcon.startAnimation(rotateAnimation);
        expandAnimation.setAnimationListener(new Animation.AnimationListener() {
          // The list becomes visible and fades in over 200 ms, starting 100 ms after the card
          // begins to grow.
          @Override
          public void onAnimationStart(Animation animation) {
            fadeInAnimation.setFillBefore(true);
            fadeInAnimation.setFillAfter(true);
            fadeInAnimation.setStartOffset(pendingExpandDelay);
            fadeInAnimation.setDuration(collapseDuration);
            pastResponses.setVisibility(View.VISIBLE);
            pastResponses.startAnimation(fadeInAnimation);
          }

          @Override
          public void onAnimationEnd(Animation animation) {
            card.clearAnimation();
            view.setEnabled(true);
            model.setIsExpanded(true);
            scrollToKeepVisible(view);
            animating = false;
            if(matchesSelectedQuestionnaire(model))
            {
              fadeInResponses(pastResponses, model);
            }
          }

          @Override
          public void onAnimationRepeat(Animation animation) {

          }
        });
        // Any running animation on the card is cleared first so the new height animation starts
        // cleanly.
        card.clearAnimation();
        card.startAnimation(expandAnimation);
      }
    });
  }

  /**
   * Pairs list children with models by index, so child i is taken to be the row for model i. The
   * first match has its newest response hidden and is then expanded through the same path as a
   * user click, which later fades that response in.
   */
  private void expandSelectedQuestionnaire()
  {
    LinearLayout masterList = getContentView().findViewById(R.id.questionnaireList);
    int current = 0;
    for(QuestionnaireUIModel model : ((QuestionnairesMetadataUIModel)getViewModel()).getQuestionnaires())
    {
      if(model.getRootLqfId().equalsIgnoreCase(selectedQuestionnaireId) && matchesSelectedQuestionnaire(model) && model.shouldShowExpandIcon())
      {
        model.getLatestResponse().setShouldBeHidden(true);
        View questionnaire = masterList.getChildAt(current);
        View view = questionnaire.findViewById(R.id.showMoreView);
        onShowPastResponsesClicked(view, model);
        return;
      }
      current++;
    }
  }

  /**
   * Only multi-file questionnaires can match. Besides the same root id, the model must have no
   * update date or one strictly after the selection date; for example, a selection at 10:00
   * matches a model updated at 10:05 but not one updated at 09:59.
   */
  private boolean matchesSelectedQuestionnaire(QuestionnaireUIModel model)
  {
    if(!model.getIsMultiFile())
    {
      return false;
    }

    return selectedQuestionnaireDate != null
           && selectedQuestionnaireId != null
           && StringUtils.equalsNullSafe(selectedQuestionnaireId, model.getRootLqfId())
           && (model.getLastUpdatedDate() == null || selectedQuestionnaireDate.compareTo(model.getLastUpdatedDate()) == -1);
  }

  /**
   * The grid's first visible item is rebound with the latest response after un-hiding it, and that
   * view is then animated.
   */
  private void fadeInResponses(RecyclerView pastResponses, QuestionnaireUIModel model)
  {
    GridLayoutManager mgr = (GridLayoutManager) pastResponses.getLayoutManager();
    final View view = mgr.findViewByPosition(mgr.findFirstVisibleItemPosition());
    model.getLatestResponse().setShouldBeHidden(false);
    ViewBinder.bindView(view, model.getLatestResponse(), this, getBedsideActivity());


    // Animate the newest response into view
    final Animation fadeInAnimation = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
    fadeInAnimation.setDuration(fadeInDuration);
    fadeInAnimation.setStartOffset(fadeInDuration);
    fadeInAnimation.setFillAfter(true);


    final Animation expandAnimation = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.slide_in_left);
    expandAnimation.setDuration(fadeInDuration);
    expandAnimation.setStartOffset(fadeInDuration);
    expandAnimation.setFillAfter(true);
    // Passing false lets the fade and the slide each keep their own interpolator; both run 300 ms
    // after a 300 ms offset and keep their end state.
    AnimationSet animationSet = new AnimationSet(false);
    animationSet.addAnimation(fadeInAnimation);
    animationSet.addAnimation(expandAnimation);
    animationSet.setFillAfter(true);
    view.startAnimation(animationSet);


    // Clearing the selection keeps later refreshes and expansions from repeating the auto-expand
    // and fade-in.
    selectedQuestionnaireId = null;
    selectedQuestionnaireDate = null;
  }

  /**
   * Used when the start request reports a message instead of a result.
   */
  private void showLoadError()
  {
    BedsideActivity activity = (BedsideActivity) getActivity();
    activity.setProgressVisible(true);
    ErrorUtils.showActivityError(getActivity(), StringUtils.formatResourceForUser(R.string.questionnaire_load_error));
  }

  /**
   * Keeps the expanded row at least 64 px inside the scroll view's visible bounds, checking the
   * top first. A top 40 px below the scroll top scrolls by 40 - 64 = -24, moving the content back;
   * a bottom 10 px above the scroll bottom scrolls by 54.
   */
  private void scrollToKeepVisible(View v)
  {
    ScrollView scrollView = getActivity().findViewById(R.id.questionnairesScrollView);
    Rect scrollBounds = new Rect();
    scrollView.getGlobalVisibleRect(scrollBounds);

    // Four parents up from the clicked view is the whole questionnaire row, whose screen position
    // is compared.
    View questionnaire = (View) v.getParent().getParent().getParent().getParent();
    int[] locationOnPage = new int[2];
    questionnaire.getLocationOnScreen(locationOnPage);
    int questionnaireTop = locationOnPage[1];
    int questionnaireBottom = locationOnPage[1] + questionnaire.getHeight();
    int paddingTop = questionnaireTop - scrollBounds.top;
    int paddingBottom = scrollBounds.bottom - questionnaireBottom;
    int padding = 64;
    if(paddingTop < padding)
    {
      scrollView.smoothScrollBy((int)scrollView.getX(), paddingTop - padding);
    }
    else if(paddingBottom < padding)
    {
      scrollView.smoothScrollBy((int)scrollView.getX(), padding - paddingBottom);
    }
  }

  @Override
  public CharSequence getErrorMessage()
  {
    return StringUtils.formatResourceForUser(R.string.questionnaire_content_loading_error_message);
  }

  @Override
  public CharSequence getLoadingMessage()
  {
    return StringUtils.formatResourceForUser(R.string.questionnaire_content_loading_message);
  }

  @Override
  public OverlayViewParams getOverlayParams(Integer overlayId, Bundle loadingArgs)
  {
    // Only overlay 1, used for starting a questionnaire, gets custom text and a dialog error;
    // every other id uses the base parameters.
    if (overlayId != null)
    {
      if (overlayId == 1)
      {
        OverlayViewParams viewParams = new OverlayViewParams();
        viewParams.setMessage(R.string.questionnaire_overlay_loadquestionnaire_message);
        viewParams.setTitle(R.string.questionnaire_overlay_loadquestionnaire_error);
        viewParams.setErrorInDialog(true, this);
        return viewParams;
      }
    }
    return super.getOverlayParams(overlayId, loadingArgs);
  }


  @Override
  public int getTutorialId()
  {
    // Returns 0 with no model or an empty list, the multi-file tutorial if any questionnaire is
    // multi-file, and the content layout id otherwise.
    int tutorialId = 0;
    QuestionnairesMetadataUIModel questionnaires = (QuestionnairesMetadataUIModel) getViewModel();
    if (questionnaires != null && !questionnaires.getQuestionnaires().isEmpty())
    {
      tutorialId = getContentId();

      for (QuestionnaireUIModel model : questionnaires.getQuestionnaires())
      {
        if (model.getIsMultiFile()) { return R.id.questionnaire_mfq_tutorial; }
      }
    }
    return tutorialId;
  }


  /**
   * Routes the start request's outcome: a result opens the response popup and a message shows the
   * load error; the other callbacks do nothing.
   */
  private class GetQuestionnaireWebServiceListener extends ShieldedWebServiceListener
  {
    public GetQuestionnaireWebServiceListener(Fragment fragment)
    {
      super(fragment);
    }


    @Override
    public void onRequestStarting(Object cookie)
    {
      //no-op
    }


    @Override
    public void onResultWithoutView(Object result, Object cookie)
    {
      // unused
    }

    @Override
    public void onMessage(String message, Object cookie)
    {
      showLoadError();
    }

    @Override
    public void onResult(Object result, Object cookie)
    {
      showResponsePopup((QuestionnaireResponseUIModel)result);
    }


    @Override
    public void onProgress(long progress, long max, Object cookie)
    {
      //no-op
    }
  }


  /**
   * Reloads the questionnaires when a questionnaire popup closes, so new responses and the pending
   * selection appear.
   */
  private class RefreshViewModelOnUpdate implements PopupDismissListener
  {
    @Override
    public void onDismiss()
    {
      if (isActivityGone())
      {
        return;
      }
      refreshContent();
    }
  }
}
