/*
 * Holds integer identifiers for text appearance, theme and widget style entries as static fields
 * of one holder class. No method reads or combines them; other code reads a field by name and
 * passes the int along. Each field is a public static int without final, so Java does not treat it
 * as a compile-time constant. Callers therefore read the current value at run time rather than
 * inlining it, and these fields cannot serve as case labels in a switch statement. The fields are
 * grouped by name prefix, and within each group they are ordered by plain character-code
 * comparison of their names.
 */
package androidx.leanback;

/**
 * Final with only a private constructor, so the class is never subclassed or instantiated and
 * exists purely as a namespace for static reads.
 */
public final class R$style {
    /**
     * The ten notification text appearance fields run in an unbroken sequence from 0x7f140203 to
     * 0x7f14020c, matching their declaration order; later groups do not keep that match.
     */
    public static int TextAppearance_Compat_Notification = 0x7f140203;
    public static int TextAppearance_Compat_Notification_Info = 0x7f140204;
    public static int TextAppearance_Compat_Notification_Info_Media = 0x7f140205;
    public static int TextAppearance_Compat_Notification_Line2 = 0x7f140206;
    public static int TextAppearance_Compat_Notification_Line2_Media = 0x7f140207;
    public static int TextAppearance_Compat_Notification_Media = 0x7f140208;
    public static int TextAppearance_Compat_Notification_Time = 0x7f140209;
    public static int TextAppearance_Compat_Notification_Time_Media = 0x7f14020a;
    public static int TextAppearance_Compat_Notification_Title = 0x7f14020b;
    public static int TextAppearance_Compat_Notification_Title_Media = 0x7f14020c;
    /**
     * Because an uppercase letter sorts before an underscore in character-code order, LeanbackBase
     * is declared before every Leanback_ name even though its value is larger. For example, it is
     * 0x7f14022f against 0x7f14022e for TextAppearance_Leanback_Title, the last field of this
     * group. Code that walks fields in declaration order must not assume rising values.
     */
    public static int TextAppearance_Leanback = 0x7f140218;
    public static int TextAppearance_LeanbackBase = 0x7f14022f;
    public static int TextAppearance_Leanback_DetailsActionButton = 0x7f140219;
    public static int TextAppearance_Leanback_DetailsDescriptionBody = 0x7f14021a;
    public static int TextAppearance_Leanback_DetailsDescriptionSubtitle = 0x7f14021b;
    public static int TextAppearance_Leanback_DetailsDescriptionTitle = 0x7f14021c;
    public static int TextAppearance_Leanback_ErrorMessage = 0x7f14021d;
    public static int TextAppearance_Leanback_Header = 0x7f14021e;
    public static int TextAppearance_Leanback_Header_Section = 0x7f14021f;
    public static int TextAppearance_Leanback_ImageCardView = 0x7f140220;
    public static int TextAppearance_Leanback_ImageCardView_Content = 0x7f140221;
    public static int TextAppearance_Leanback_ImageCardView_Title = 0x7f140222;
    public static int TextAppearance_Leanback_PlaybackControlLabel = 0x7f140223;
    public static int TextAppearance_Leanback_PlaybackControlsTime = 0x7f140224;
    public static int TextAppearance_Leanback_PlaybackMediaItemDuration = 0x7f140225;
    public static int TextAppearance_Leanback_PlaybackMediaItemName = 0x7f140226;
    public static int TextAppearance_Leanback_PlaybackMediaItemNumber = 0x7f140227;
    public static int TextAppearance_Leanback_PlaybackMediaListHeaderTitle = 0x7f140228;
    public static int TextAppearance_Leanback_Row_Header = 0x7f140229;
    public static int TextAppearance_Leanback_Row_Header_Description = 0x7f14022a;
    public static int TextAppearance_Leanback_Row_HoverCardDescription = 0x7f14022b;
    public static int TextAppearance_Leanback_Row_HoverCardTitle = 0x7f14022c;
    public static int TextAppearance_Leanback_SearchTextEdit = 0x7f14022d;
    public static int TextAppearance_Leanback_Title = 0x7f14022e;
    /**
     * Theme fields follow the same pattern. Theme_LeanbackBase at 0x7f1402f6 is declared second
     * but holds the highest value in the group. GuidedStepBase at 0x7f1402f3 is declared before
     * GuidedStep_Half at 0x7f1402f1 because the letter B sorts before the underscore.
     */
    public static int Theme_Leanback = 0x7f1402ec;
    public static int Theme_LeanbackBase = 0x7f1402f6;
    public static int Theme_Leanback_Browse = 0x7f1402ed;
    public static int Theme_Leanback_Details = 0x7f1402ee;
    public static int Theme_Leanback_Details_NoSharedElementTransition = 0x7f1402ef;
    public static int Theme_Leanback_GuidedStep = 0x7f1402f0;
    public static int Theme_Leanback_GuidedStepBase = 0x7f1402f3;
    public static int Theme_Leanback_GuidedStep_Half = 0x7f1402f1;
    public static int Theme_Leanback_GuidedStep_HalfBase = 0x7f1402f2;
    public static int Theme_Leanback_Onboarding = 0x7f1402f4;
    public static int Theme_Leanback_VerticalGrid = 0x7f1402f5;
    /**
     * These two Compat widget fields sit at 0x7f140431 and 0x7f140432, apart from the Leanback
     * widget block that starts at 0x7f14043e. The values are not packed across name prefixes, so
     * nothing here gives a count of entries between two fields.
     */
    public static int Widget_Compat_NotificationActionContainer = 0x7f140431;
    public static int Widget_Compat_NotificationActionText = 0x7f140432;
    public static int Widget_Leanback = 0x7f14043e;
    /**
     * Like the other Base names, this sorts ahead of every Widget_Leanback_ field yet holds
     * 0x7f140489, the largest value among the Widget_Leanback fields.
     */
    public static int Widget_LeanbackBase = 0x7f140489;
    public static int Widget_Leanback_BaseCardViewStyle = 0x7f14043f;
    public static int Widget_Leanback_DetailsActionButtonStyle = 0x7f140440;
    public static int Widget_Leanback_DetailsActionButtonStyleBase = 0x7f140441;
    public static int Widget_Leanback_DetailsDescriptionBodyStyle = 0x7f140442;
    public static int Widget_Leanback_DetailsDescriptionSubtitleStyle = 0x7f140443;
    public static int Widget_Leanback_DetailsDescriptionTitleStyle = 0x7f140444;
    public static int Widget_Leanback_ErrorMessageStyle = 0x7f140445;
    public static int Widget_Leanback_GridItems = 0x7f140446;
    public static int Widget_Leanback_GridItems_VerticalGridView = 0x7f140447;
    public static int Widget_Leanback_GuidanceBreadcrumbStyle = 0x7f140448;
    public static int Widget_Leanback_GuidanceContainerStyle = 0x7f140449;
    public static int Widget_Leanback_GuidanceDescriptionStyle = 0x7f14044a;
    public static int Widget_Leanback_GuidanceIconStyle = 0x7f14044b;
    public static int Widget_Leanback_GuidanceTitleStyle = 0x7f14044c;
    public static int Widget_Leanback_GuidedActionItemCheckmarkStyle = 0x7f14044d;
    public static int Widget_Leanback_GuidedActionItemChevronStyle = 0x7f14044e;
    public static int Widget_Leanback_GuidedActionItemContainerStyle = 0x7f14044f;
    public static int Widget_Leanback_GuidedActionItemContentStyle = 0x7f140450;
    public static int Widget_Leanback_GuidedActionItemDescriptionStyle = 0x7f140451;
    public static int Widget_Leanback_GuidedActionItemIconStyle = 0x7f140452;
    public static int Widget_Leanback_GuidedActionItemTitleStyle = 0x7f140453;
    public static int Widget_Leanback_GuidedActionsContainerStyle = 0x7f140454;
    public static int Widget_Leanback_GuidedActionsListStyle = 0x7f140455;
    public static int Widget_Leanback_GuidedActionsSelectorStyle = 0x7f140456;
    public static int Widget_Leanback_GuidedButtonActionsListStyle = 0x7f140457;
    public static int Widget_Leanback_GuidedSubActionsListStyle = 0x7f140458;
    public static int Widget_Leanback_Header = 0x7f140459;
    public static int Widget_Leanback_Header_Section = 0x7f14045a;
    public static int Widget_Leanback_Headers = 0x7f14045b;
    public static int Widget_Leanback_Headers_VerticalGridView = 0x7f14045c;
    public static int Widget_Leanback_ImageCardView = 0x7f14045d;
    /**
     * ImageCardViewStyle at 0x7f140463 is declared before ImageCardView_BadgeStyle at 0x7f14045e,
     * because S sorts before the underscore. The five ImageCardView_ fields still run in sequence
     * from 0x7f14045e to 0x7f140462.
     */
    public static int Widget_Leanback_ImageCardViewStyle = 0x7f140463;
    public static int Widget_Leanback_ImageCardView_BadgeStyle = 0x7f14045e;
    public static int Widget_Leanback_ImageCardView_ContentStyle = 0x7f14045f;
    public static int Widget_Leanback_ImageCardView_ImageStyle = 0x7f140460;
    public static int Widget_Leanback_ImageCardView_InfoAreaStyle = 0x7f140461;
    public static int Widget_Leanback_ImageCardView_TitleStyle = 0x7f140462;
    public static int Widget_Leanback_OnboardingDescriptionStyle = 0x7f140464;
    public static int Widget_Leanback_OnboardingHeaderStyle = 0x7f140465;
    public static int Widget_Leanback_OnboardingLogoStyle = 0x7f140466;
    public static int Widget_Leanback_OnboardingMainIconStyle = 0x7f140467;
    public static int Widget_Leanback_OnboardingNavigatorContainerStyle = 0x7f140468;
    public static int Widget_Leanback_OnboardingPageIndicatorStyle = 0x7f140469;
    public static int Widget_Leanback_OnboardingStartButtonStyle = 0x7f14046a;
    public static int Widget_Leanback_OnboardingStartButtonStyleBase = 0x7f14046b;
    public static int Widget_Leanback_OnboardingTitleStyle = 0x7f14046c;
    public static int Widget_Leanback_PlaybackControlLabelStyle = 0x7f14046d;
    public static int Widget_Leanback_PlaybackControlsActionIconsStyle = 0x7f14046e;
    public static int Widget_Leanback_PlaybackControlsButtonStyle = 0x7f14046f;
    public static int Widget_Leanback_PlaybackControlsTimeStyle = 0x7f140470;
    public static int Widget_Leanback_PlaybackMediaItemDetailsStyle = 0x7f140471;
    public static int Widget_Leanback_PlaybackMediaItemDurationStyle = 0x7f140472;
    public static int Widget_Leanback_PlaybackMediaItemNameStyle = 0x7f140473;
    public static int Widget_Leanback_PlaybackMediaItemNumberStyle = 0x7f140474;
    public static int Widget_Leanback_PlaybackMediaItemNumberViewFlipperStyle = 0x7f140475;
    public static int Widget_Leanback_PlaybackMediaItemRowStyle = 0x7f140476;
    public static int Widget_Leanback_PlaybackMediaItemSeparatorStyle = 0x7f140477;
    public static int Widget_Leanback_PlaybackMediaListHeaderStyle = 0x7f140478;
    public static int Widget_Leanback_PlaybackMediaListHeaderTitleStyle = 0x7f140479;
    public static int Widget_Leanback_PlaybackRow = 0x7f14047a;
    public static int Widget_Leanback_Row = 0x7f14047b;
    public static int Widget_Leanback_Row_Header = 0x7f14047c;
    /**
     * HeaderDock at 0x7f14047e is declared before Header_Description at 0x7f14047d for the same
     * character-order reason, so adjacent declarations can even appear in falling value order.
     */
    public static int Widget_Leanback_Row_HeaderDock = 0x7f14047e;
    public static int Widget_Leanback_Row_Header_Description = 0x7f14047d;
    public static int Widget_Leanback_Row_HorizontalGridView = 0x7f14047f;
    public static int Widget_Leanback_Row_HoverCardDescription = 0x7f140480;
    public static int Widget_Leanback_Row_HoverCardTitle = 0x7f140481;
    public static int Widget_Leanback_Rows = 0x7f140482;
    public static int Widget_Leanback_Rows_VerticalGridView = 0x7f140483;
    public static int Widget_Leanback_SearchOrbViewStyle = 0x7f140484;
    public static int Widget_Leanback_Title = 0x7f140485;
    /**
     * TitleView at 0x7f140488 precedes Title_Icon and Title_Text at 0x7f140486 and 0x7f140487. Any
     * lookup from value back to name has to search every field rather than rely on position.
     */
    public static int Widget_Leanback_TitleView = 0x7f140488;
    public static int Widget_Leanback_Title_Icon = 0x7f140486;
    public static int Widget_Leanback_Title_Text = 0x7f140487;
    /**
     * This is the only field whose name starts with Widget_Support, and its value 0x7f1405b3 lies
     * well above every other field here.
     */
    public static int Widget_Support_CoordinatorLayout = 0x7f1405b3;

    /**
     * The only constructor is private and empty, so instances can only come from inside the class,
     * and no code here creates one.
     */
    private R$style() {
    }
}
