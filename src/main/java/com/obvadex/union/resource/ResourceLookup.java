/*
 * Resolves resource IDs at run time by name through Resources.getIdentifier, searching the package
 * of the context stored by setContext. The results are grouped by resource type into nested
 * classes for strings, view IDs, layouts, styles and drawables. Each nested class fills all of its
 * fields in its static initializer the first time it is touched, so all of its lookups run
 * together against whatever context is stored at that moment. The IDs are computed once per class
 * load, and a later setContext call does not refresh a class that is already initialized.
 */
package com.obvadex.union.resource;

import android.content.Context;

// 资源 id 在各内部类加载时按名称查找，需先调用 setContext
public final class ResourceLookup {
    private static String defaultText = "";
    /**
     * Every nested initializer dereferences this context. If it is still null when a nested class
     * first loads, that access throws ExceptionInInitializerError, and every later access to the
     * class fails with NoClassDefFoundError.
     */
    private static Context context;

    /**
     * getIdentifier returns 0 when no resource has that exact name and type, so a bad name shows
     * up as ID 0 here, not as an exception. Passing getPackageName searches the app's own package.
     */
    private static int getResourceId(String resName, String resType, Context context) {
        return context.getResources().getIdentifier(resName, resType, context.getPackageName());
    }

    /**
     * The context stays referenced by this static field for the life of the class, so whichever
     * context is passed is kept alive.
     */
    public static void setContext(Context context) {
        ResourceLookup.context = context;
    }

    /**
     * A name here must match the resource entry character for character. Spellings such as
     * eg_price_must_lager_then_zero are part of the lookup, so changing one without renaming the
     * resource gives 0.
     */
    public static final class StringRes {
        /**
         * Touching any one field, such as StringRes.dialogCancel, runs every lookup in this class,
         * in declaration order.
         */
        public static int dialogCancel = getResourceId("eg_dialog_cancel", "string", context);
        public static int dialogEnsure = getResourceId("eg_dialog_ensure", "string", context);
        public static int password = getResourceId("eg_password", "string", context);
        public static int register = getResourceId("eg_register", "string", context);
        public static int username = getResourceId("eg_username", "string", context);
        public static int login = getResourceId("eg_login", "string", context);
        public static int registerUnusual = getResourceId("eg_register_unusual", "string", context);
        public static int loginUnusual = getResourceId("eg_login_unusual", "string", context);
        public static int gotoLogin = getResourceId("eg_goto_login", "string", context);
        public static int gotoRegister = getResourceId("eg_goto_register", "string", context);
        public static int rmbUnit = getResourceId("eg_rmb_unit", "string", context);
        public static int inputUsername = getResourceId("eg_input_username", "string", context);
        public static int inputPassword = getResourceId("eg_input_password", "string", context);
        public static int inputUsernameRegister = getResourceId("eg_input_username_register", "string", context);
        public static int inputPasswordRegister = getResourceId("eg_input_password_register", "string", context);
        public static int priceMustLagerThenZero = getResourceId("eg_price_must_lager_then_zero", "string", context);
        public static int orderSubmitFailedAndTry = getResourceId("eg_order_submit_failed_and_try", "string", context);
        public static int orderCannotBeEmpty = getResourceId("eg_order_cannot_be_empty", "string", context);
        public static int messagesOfSubmit = getResourceId("eg_messages_of_submit", "string", context);
        public static int loginSuccess = getResourceId("eg_login_success", "string", context);
        public static int registerSuccess = getResourceId("eg_register_success", "string", context);
        public static int submittingOrderAndWaiting = getResourceId("eg_submitting_order_and_waiting", "string", context);
        public static int loginingAndWait = getResourceId("eg_logining_and_wait", "string", context);
        public static int loginFailed = getResourceId("eg_login_failed", "string", context);
        public static int sdkNotInit = getResourceId("eg_sdk_not_init", "string", context);
        public static int usernameCannotBeEmpty = getResourceId("eg_username_cannot_be_empty", "string", context);
        public static int pwdCannotBeEmpty = getResourceId("eg_pwd_cannot_be_empty", "string", context);
        public static int paySuccess = getResourceId("eg_pay_success", "string", context);
        public static int payFailed = getResourceId("eg_pay_failed", "string", context);
        public static int payParamsCannotBeEmpty = getResourceId("eg_pay_params_cannot_be_empty", "string", context);
        public static int payingAndWait = getResourceId("eg_paying_and_wait", "string", context);
        public static int payNeedLoginFirst = getResourceId("eg_pay_need_login_first", "string", context);
        public static int registeringAndWait = getResourceId("eg_registering_and_wait", "string", context);
        public static int loginFailedAndTry = getResourceId("eg_login_failed_and_try", "string", context);
        public static int exitGame = getResourceId("eg_exit_game", "string", context);
        public static int ifSureToExitGame = getResourceId("eg_if_sure_to_exit_game", "string", context);
        public static int checkYourNetwork = getResourceId("eg_check_your_network", "string", context);
        public static int payWithCoin = getResourceId("eg_pay_with_coin", "string", context);
        public static int payTitle = getResourceId("eg_pay_title", "string", context);
        public static int hasUsedHighGradeTestAccount = getResourceId("eg_has_used_high_grade_test_account", "string", context);
        public static int warmHint1 = getResourceId("eg_warm_hint_1", "string", context);
        public static int comfirmDialogTitle = getResourceId("eg_comfirm_dialog_title", "string", context);
        public static int needLoginFirst = getResourceId("eg_need_login_first", "string", context);
        public static int iWantToDownload = getResourceId("eg_i_want_to_download", "string", context);
        public static int connectingServerAndWait = getResourceId("eg_connecting_server_and_wait", "string", context);
        public static int readyToAccelerate = getResourceId("eg_ready_to_accelerate", "string", context);
        public static int knowed = getResourceId("eg_knowed", "string", context);
        public static int stopAccelerating = getResourceId("eg_stop_accelerating", "string", context);
        public static int usingAccelerateMode = getResourceId("eg_using_accelerate_mode", "string", context);
        public static int useTestAccount = getResourceId("eg_use_test_account", "string", context);
        public static int changeAccountSuccessAndReadyToRestart = getResourceId("eg_change_account_success_and_ready_to_restart", "string", context);

    }

    /**
     * Type "id" covers the android:id values declared in layouts and in id resource files.
     */
    public static final class IdRes {
        public static int dialogBtnDiver = getResourceId("eg_dialog_btn_diver", "id", context);
        public static int tvDialogMessage = getResourceId("eg_tv_dialog_message", "id", context);
        public static int tvTitle = getResourceId("eg_tv_title", "id", context);
        public static int commonLayout = getResourceId("eg_common_layout", "id", context);
        public static int commonTitleBar = getResourceId("eg_common_title_bar", "id", context);
        public static int layerBackImage = getResourceId("eg_layer_back_image", "id", context);
        public static int layerRightImage = getResourceId("eg_layer_right_image", "id", context);
        public static int layerTitleText = getResourceId("eg_layer_title_text", "id", context);
        public static int etUsername = getResourceId("eg_et_username", "id", context);
        public static int etPassword = getResourceId("eg_et_password", "id", context);
        public static int commonDialogTitleText = getResourceId("eg_common_dialog_title_text", "id", context);
        public static int commonDialogCloseImg = getResourceId("eg_common_dialog_close_img", "id", context);
        public static int commonDialogContent = getResourceId("eg_common_dialog_content", "id", context);
        public static int commonDialogBottomBar = getResourceId("eg_common_dialog_bottom_bar", "id", context);
        public static int commonDialogBtnCancel = getResourceId("eg_common_dialog_btn_cancel", "id", context);
        public static int commonDialogBtnOk = getResourceId("eg_common_dialog_btn_ok", "id", context);
        public static int commonDialogBtnDivider = getResourceId("eg_common_dialog_btn_divider", "id", context);
        public static int commonDiaogTitleBar = getResourceId("eg_common_diaog_title_bar", "id", context);
        public static int tvPayIntro = getResourceId("eg_tv_pay_intro", "id", context);
        public static int btnPay = getResourceId("eg_btn_pay", "id", context);
        public static int tvMoney = getResourceId("eg_tv_money", "id", context);
    }

    /**
     * These are layout resource IDs, the kind passed to setContentView or LayoutInflater.inflate.
     */
    public static final class LayoutRes {
        public static int dialogCommon = getResourceId("eg_dialog_common", "layout", context);
        public static int dialogCommonTitlebar = getResourceId("eg_dialog_common_titlebar", "layout", context);
        public static int dialogCommonBottom = getResourceId("eg_dialog_common_bottom", "layout", context);
        public static int dialogLogin = getResourceId("eg_dialog_login", "layout", context);
        public static int dialogRegister = getResourceId("eg_dialog_register", "layout", context);
        public static int dialogCommonText = getResourceId("eg_dialog_common_text", "layout", context);
        public static int dialogPay = getResourceId("eg_dialog_pay", "layout", context);
        public static int activityRecharge = getResourceId("eg_activity_recharge", "layout", context);
    }

    /**
     * Dotted names such as EgSDK.Divider.Horizontal follow Android's convention of naming a child
     * style after its parent, EgSDK.Divider.
     */
    public static final class StyleRes {
        /**
         * EgSdkDialog and EgSDK differ in case as well as length; resource names are
         * case-sensitive, so each is looked up exactly as written.
         */
        public static int egSdkDialog = getResourceId("EgSdkDialog", "style", context);
        public static int egSdk = getResourceId("EgSDK", "style", context);
        public static int divider = getResourceId("EgSDK.Divider", "style", context);
        public static int horizontalDivider = getResourceId("EgSDK.Divider.Horizontal", "style", context);
        public static int verticalDivider = getResourceId("EgSDK.Divider.Vertical", "style", context);
    }

    /**
     * A drawable that is missing or renamed yields 0 here. Loading ID 0 later throws
     * Resources.NotFoundException at the point of use, not at lookup.
     */
    public static final class DrawableRes {
        public static int selectorBtnTitle = getResourceId("eg_selector_btn_title", "drawable", context);
        public static int editInput = getResourceId("eg_edit_input", "drawable", context);
        public static int shapeDialogRoundCorner = getResourceId("eg_shape_dialog_round_corner", "drawable", context);
        public static int shapeDialogTitleBg = getResourceId("eg_shape_dialog_title_bg", "drawable", context);
        public static int selectorDialogBtn = getResourceId("eg_selector_dialog_btn", "drawable", context);
        public static int selectorDialogBtnBottom = getResourceId("eg_selector_dialog_btn_bottom", "drawable", context);
        public static int closeNormal = getResourceId("eg_close_normal", "drawable", context);
        public static int closePressed = getResourceId("eg_close_pressed", "drawable", context);
        public static int titleMenu = getResourceId("eg_title_menu", "drawable", context);
        public static int selectorCloseBtn = getResourceId("eg_selector_close_btn", "drawable", context);
        public static int titleBack = getResourceId("eg_title_back", "drawable", context);
        public static int floatButtonLogo = getResourceId("eg_float_button_logo", "drawable", context);
        /**
         * Because getIdentifier matches the type as well as the name, an existing name looked up
         * under the wrong type also yields 0.
         */
        public static int floatActionButtonBg = getResourceId("eg_float_action_button_bg", "drawable", context);
    }
}
