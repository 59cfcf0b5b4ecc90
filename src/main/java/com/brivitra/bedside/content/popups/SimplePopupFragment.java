package com.brivitra.bedside.content.popups;

import android.view.View;
import android.widget.Button;

import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.content.PopupFragment;
import com.brivitra.bedside.interfaces.listeners.PopupActionListener;
import com.brivitra.bedside.uimodels.SimplePopupUIModel;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;

/**
 * Popup with a title, a content text and a list of button labels.
 */
public class SimplePopupFragment extends PopupFragment<SimplePopupUIModel>{
    private String yesButtonText;
    private String noButtonText;
    private String okButtonText;
    protected ArrayList<String> buttonLabels;
    /**
     * Set only by showIntPopup or showStringPopup. The no-argument constructor leaves it null.
     */
    private SimplePopupUIModel popupModel;

    /**
     * Keeps the given order. No labels gives an empty list.
     */
    protected static ArrayList<String> createList(String ... labels){
        ArrayList<String> buttonLabels = new ArrayList<>();
        for(String label : labels) {
            buttonLabels.add(label);
        }
        return buttonLabels;
    }

    private void initDefaults() {
        setAnimated(true);
        setCloseButtonVisible(false);

        yesButtonText = StringUtils.formatResourceForUser(R.string.button_yes);
        noButtonText = StringUtils.formatResourceForUser(R.string.button_no);
        okButtonText = StringUtils.formatResourceForUser(R.string.button_ok);
        // This field keeps Yes/No. Constructors that take a list, or build an OK list, pass that
        // list to the model and not to this field.
        buttonLabels = createList(yesButtonText, noButtonText);
    }

    /**
     * Creates a new instance of the Simple Popup Class with a single OK button
     * @param titleStringId id for the title
     * @param messageStringId id for the content
     * @param icon id for the icon
     */
    public SimplePopupFragment(int titleStringId, int messageStringId, int icon) {
        // this() must run first, because it sets okButtonText, which the OK list is built from.
        this();
        showIntPopup(titleStringId, messageStringId, icon, createList(getOkButtonText()));
    }

    /**
     * Creates a new instance of the Simple Popup Class
     * @param titleStringId id for the title
     * @param messageStringId id for the content
     * @param icon id for the icon
     * @param buttons the labels of the buttons
     */
    public SimplePopupFragment(int titleStringId,
            int messageStringId,
            int icon, ArrayList<String> buttons) {
        this();
        showIntPopup(titleStringId, messageStringId, icon, buttons);
    }

    /**
     * Creates a new instance of the Simple Popup Class with a single OK button
     * @param title string for the title
     * @param content string for the content
     * @param icon id for the icon
     */
    public SimplePopupFragment(String title, String content, int icon) {
        this();
        showStringPopup(title, content, icon, createList(getOkButtonText()));
    }

    /**
     * Creates a new instance of the Simple Popup Class
     * @param title string for the title
     * @param content string for the content
     * @param icon id for the icon
     * @param buttons the labels of the buttons
     */
    public SimplePopupFragment(String title, String content, int icon, ArrayList<String> buttons) {
        this();
        showStringPopup(title, content, icon, buttons);
    }

    /**
     * Creates a new instance of the Simple Popup Class
     */
    public SimplePopupFragment() {
        // No anchor and no model until one of the show methods builds it.
        super(null, null);
        initDefaults();
    }

    protected void initializeContent() {
    }

    protected void refreshContent() {
    }

    public String getNoButtonText() {
        return noButtonText;
    }

    public String getOkButtonText() {
        return okButtonText;
    }

    public String getYesButtonText() {
        return yesButtonText;
    }

    public ArrayList<String> getButtonLabels(){
        return buttonLabels;
    }

    @Override
    protected void bindViewModel(SimplePopupUIModel viewModel) {
        ViewBinder.bindView(getContentView(), viewModel, this, getBedsideActivity());
    }

    /**
     * Only changes what the getter returns. buttonLabels and an already-built model keep the old
     * text.
     */
    protected void setNoButtonText(String noButtonText) {
        this.noButtonText = noButtonText;
    }

    protected void setYesButtonText(String yesButtonText) {
        this.yesButtonText = yesButtonText;
    }

    protected void showIntPopup(int titleStringId, int messageStringId, int icon, ArrayList<String> buttonLabels) {
        popupModel = new SimplePopupUIModel(titleStringId,messageStringId,icon,buttonLabels);
        setViewModelAndBind(popupModel);
    }

    protected void showStringPopup(String title, String content, int icon, ArrayList<String> buttonLabels) {
        popupModel = new SimplePopupUIModel(title,content,icon,buttonLabels);
        setViewModelAndBind(popupModel);
    }

    /**
     * Must follow a show call, because it writes into popupModel.
     */
    public void setButtonClickListener(PopupActionListener buttonClickListener){
        popupModel.setButtonClickListener(buttonClickListener);
        setViewModelAndBind(popupModel);
    }

    @Override
    public int getContentId() {
        return R.layout.simple_popup_fragment;
    }

    @Override
    protected void clearContent() {
    }

    public void onButtonClick(View view) {
        // The overlay is turned on before the listener runs. With no listener the popup just
        // hides.
        this.setOverlayEnabled(true);
        PopupActionListener listener = getViewModel().buttonClickListener;
        if(listener == null){
            hide();
        }else{
            // The listener gets the button's visible text, so it has to match against the labels
            // given for the buttons.
            listener.onPopupAction(this, view, ((Button) view).getText().toString());
        }
    }

    @Override
    public void onReady() {

    }

    @Override
    public int getTutorialId() {
        return 0;
    }

    @Override
    public void onPopupClosing() {

    }
}
