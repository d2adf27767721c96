package in.selrolin.app;

public final class R {
    private R() {}

    public static final class color {
        public static int accent_gold = 2131034137;
        public static int accent_gold_dark = 2131034138;
        public static int accent_navy = 2131034141;
        public static int accent_orange = 2131034142;
        public static int accent_orange_dark = 2131034143;
        public static int badge_bg = 2131034150;
        public static int badge_notification = 2131034151;
        public static int bg_light = 2131034152;
        public static int bg_main = 2131034153;
        public static int black = 2131034154;
        public static int blue_light = 2131034155;
        public static int border_card = 2131034156;
        public static int border_light = 2131034157;
        public static int card_bg = 2131034168;
        public static int card_border = 2131034169;
        public static int danger_red = 2131034174;
        public static int gold_light = 2131034221;
        public static int nav_item_color = 2131034875;
        public static int primary_blue = 2131034878;
        public static int primary_navy = 2131034883;
        public static int primary_navy_dark = 2131034884;
        public static int success_green = 2131034895;
        public static int success_green_light = 2131034896;
        public static int tag_blue_bg = 2131034903;
        public static int tag_blue_text = 2131034904;
        public static int tag_green_bg = 2131034905;
        public static int tag_green_text = 2131034906;
        public static int tag_yellow_bg = 2131034907;
        public static int tag_yellow_text = 2131034908;
        public static int teal_dark = 2131034909;
        public static int teal_light = 2131034910;
        public static int teal_primary = 2131034911;
        public static int teal_surface = 2131034912;
        public static int text_muted = 2131034913;
        public static int text_primary = 2131034914;
        public static int text_secondary = 2131034915;
        public static int white = 2131034918;

        private color() {}
    }

    public static final class drawable {
        public static int bg_apna_card = 2131165305;
        public static int bg_badge_gray = 2131165306;
        public static int bg_badge_teal = 2131165307;
        public static int bg_badge_yellow = 2131165308;
        public static int bg_bottom_sheet_handle = 2131165309;
        public static int bg_bottom_sheet_white = 2131165310;
        public static int bg_glass_kpi = 2131165311;
        public static int bg_glow_stage_card = 2131165312;
        public static int bg_hero_gradient = 2131165313;
        public static int bg_input_field = 2131165314;
        public static int bg_pill_gold = 2131165315;
        public static int bg_rounded_card = 2131165316;
        public static int bg_salary_pill = 2131165317;
        public static int bg_search_pill = 2131165318;
        public static int bg_spotlight_hero = 2131165319;
        public static int bg_stage_active = 2131165320;
        public static int bg_stage_done = 2131165321;
        public static int ic_bell_clean = 2131165336;
        public static int ic_call_white = 2131165343;
        public static int ic_selrolin_logo = 2131165346;
        public static int ic_nav_attendance = 2131165355;
        public static int ic_nav_gurukul = 2131165356;
        public static int ic_nav_home = 2131165357;
        public static int ic_nav_jobs = 2131165358;
        public static int ic_nav_staff = 2131165359;
        public static int ic_refresh_white = 2131165360;
        public static int ic_speaker_clean = 2131165362;
        public static int ic_tab_home = 2131165363;
        public static int ic_tab_jobs = 2131165364;
        public static int ic_tab_profile = 2131165365;
        public static int ic_tab_responses = 2131165366;
        public static int ic_tab_seekho = 2131165367;
        public static int ic_verified_check = 2131165368;
        public static int ic_whatsapp_white = 2131165369;
        public static int progress_bar_custom = 2131165442;

        private drawable() {}
    }

    public static final class id {
        public static int bottomNav = 2131230807;
        public static int btnAlumniDirectory = 2131230809;
        public static int btnAlumniLoadMoreApp = 2131230810;
        public static int btnAppAdCta = 2131230811;
        public static int btnAppAddReferral = 2131230812;
        public static int btnAppEarningCalc = 2131230813;
        public static int btnAppFuelClaim = 2131230814;
        public static int btnAppGenderFemale = 2131230815;
        public static int btnAppGenderMale = 2131230816;
        public static int btnAppSelfieVerify = 2131230817;
        public static int btnAppStaffWithdraw = 2131230818;
        public static int btnAppStageAdvance = 2131230819;
        public static int btnAppTeleClass = 2131230820;
        public static int btnApplyGurukulVideo1 = 2131230821;
        public static int btnApplyTrade = 2131230822;
        public static int btnCallAlumni = 2131230823;
        public static int btnCloseAlumni = 2131230824;
        public static int btnCloseDetail = 2131230825;
        public static int btnCloseDialog = 2131230826;
        public static int btnCloseIdCard = 2131230827;
        public static int btnCloseLogin = 2131230828;
        public static int btnCloseOfferLetter = 2131230829;
        public static int btnCloseSlip = 2131230830;
        public static int btnConnectHR = 2131230831;
        public static int btnDetailApplyNow = 2131230832;
        public static int btnDetailCallHR = 2131230833;
        public static int btnDigitalIdCard = 2131230834;
        public static int btnDoLogin = 2131230835;
        public static int btnDoneAlumni = 2131230836;
        public static int btnDownloadIdCardModal = 2131230837;
        public static int btnDownloadOfferPdf = 2131230838;
        public static int btnFilterAll = 2131230839;
        public static int btnFilterDubai = 2131230840;
        public static int btnFilterHighPaying = 2131230841;
        public static int btnFilterNearby = 2131230842;
        public static int btnFilterNewlyPosted = 2131230843;
        public static int btnGoToDirectRegFromLogin = 2131230844;
        public static int btnHeaderHome = 2131230845;
        public static int btnHeaderLogout = 2131230846;
        public static int btnHomeAlumniBanner = 2131230847;
        public static int btnHomeStageAction = 2131230848;
        public static int btnLogoutProfile = 2131230849;
        public static int btnMukhiyaCertApp = 2131230850;
        public static int btnNotification = 2131230851;
        public static int btnOfferLetter = 2131230852;
        public static int btnOfferLetterProfile = 2131230853;
        public static int btnOfflineSyncApp = 2131230854;
        public static int btnOpenLoginSheetFromCard = 2131230855;
        public static int btnOpenSathiWebPortal = 2131230856;
        public static int btnOpenYtChannel = 2131230857;
        public static int btnParentTrustPortal = 2131230858;
        public static int btnPickPaymentScreenshot = 2131230859;
        public static int btnProfYt1 = 2131230860;
        public static int btnProfYt2 = 2131230861;
        public static int btnProfYt3 = 2131230862;
        public static int btnProfYt4 = 2131230863;
        public static int btnProfileSwitchLogin = 2131230864;
        public static int btnPunchIn = 2131230865;
        public static int btnPunchOut = 2131230866;
        public static int btnQuickSwitchRole = 2131230867;
        public static int btnRefreshGps = 2131230868;
        public static int btnRoleBadge = 2131230869;
        public static int btnSearchJobsPill = 2131230870;
        public static int btnShareIdCardWaModal = 2131230871;
        public static int btnShareOfferWa = 2131230872;
        public static int btnShareSlipWa = 2131230873;
        public static int btnSmartCvBuilder = 2131230874;
        public static int btnSpeakTrade = 2131230875;
        public static int btnStaffNewReg = 2131230876;
        public static int btnStartInterviewQuiz = 2131230877;
        public static int btnStudentGpsPunch = 2131230878;
        public static int btnSubmitAdmission = 2131230879;
        public static int btnTagFollowAlumni = 2131230880;
        public static int btnTagReadyAlumni = 2131230881;
        public static int btnTopCall = 2131230882;
        public static int btnTopWa = 2131230883;
        public static int btnVoiceSearchHome = 2131230884;
        public static int btnVoiceSearchJobs = 2131230885;
        public static int btnWaAlumni = 2131230886;
        public static int btnYtVid1 = 2131230887;
        public static int btnYtVid2 = 2131230888;
        public static int btnYtVid3 = 2131230889;
        public static int btnYtVid4 = 2131230890;
        public static int cardAppLiveAdBanner = 2131230893;
        public static int cardAppStageAction = 2131230894;
        public static int cardHomeStageBanner = 2131230895;
        public static int cardProfileLoggedOut = 2131230896;
        public static int cardStaffMetrics = 2131230897;
        public static int cardStudentMetrics = 2131230898;
        public static int cardYtThumbPlayer = 2131230899;
        public static int chipHomeAll = 2131230909;
        public static int chipHomeAuto = 2131230910;
        public static int chipHomeBoys = 2131230911;
        public static int chipHomeDelivery = 2131230912;
        public static int chipHomeDubai = 2131230913;
        public static int chipHomeElec = 2131230914;
        public static int chipHomeGirls = 2131230915;
        public static int containerHome = 2131230926;
        public static int containerJobs = 2131230927;
        public static int containerProfile = 2131230928;
        public static int containerResponses = 2131230929;
        public static int containerSeekho = 2131230930;
        public static int etAlumniSearch = 2131230978;
        public static int etAppRefName = 2131230979;
        public static int etAppRefPhone = 2131230980;
        public static int etAppStageInput = 2131230981;
        public static int etCandidateName = 2131230982;
        public static int etCandidatePhone = 2131230983;
        public static int etCandidateVillage = 2131230984;
        public static int etCandidateWa = 2131230985;
        public static int etJobsSearch = 2131230986;
        public static int etLoginAadhaar = 2131230987;
        public static int etLoginMobile = 2131230988;
        public static int etLoginName = 2131230989;
        public static int ivAppAdImage = 2131231035;
        public static int ivYtMainThumb = 2131231036;
        public static int layoutProfileAuthenticated = 2131231041;
        public static int nav_home = 2131231109;
        public static int nav_jobs = 2131231110;
        public static int nav_profile = 2131231111;
        public static int nav_responses = 2131231112;
        public static int nav_seekho = 2131231113;
        public static int nodeAppStageLead = 2131231123;
        public static int nodeAppStagePipeline = 2131231124;
        public static int nodeAppStageProspect = 2131231125;
        public static int nodeAppStageReady = 2131231126;
        public static int pbAppStageProgress = 2131231159;
        public static int rb10th = 2131231171;
        public static int rb12th = 2131231172;
        public static int rbGenderFemale = 2131231173;
        public static int rbGenderMale = 2131231174;
        public static int rbIti = 2131231175;
        public static int rbNonMatric = 2131231176;
        public static int rbStaff = 2131231177;
        public static int rbStudent = 2131231178;
        public static int rgGender = 2131231182;
        public static int rgQualification = 2131231183;
        public static int rgRoleSelector = 2131231184;
        public static int rvAllJobsList = 2131231191;
        public static int rvAlumniList = 2131231192;
        public static int rvAttendanceHistory = 2131231193;
        public static int rvHomeDubaiJobs = 2131231194;
        public static int rvHomeRecommendedJobs = 2131231195;
        public static int spnAlumniBlock = 2131231234;
        public static int spnAlumniDistrict = 2131231235;
        public static int spnBlock = 2131231236;
        public static int spnDistrict = 2131231237;
        public static int spnTrade = 2131231238;
        public static int topBar = 2131231292;
        public static int tvAlumniAddress = 2131231303;
        public static int tvAlumniCircleNum = 2131231304;
        public static int tvAlumniCountApp = 2131231305;
        public static int tvAlumniFather = 2131231306;
        public static int tvAlumniGurukul = 2131231307;
        public static int tvAlumniName = 2131231308;
        public static int tvAlumniTrade = 2131231309;
        public static int tvAlumniYear = 2131231310;
        public static int tvAppAdDesc = 2131231311;
        public static int tvAppAdTitle = 2131231312;
        public static int tvAppRefLeadsList = 2131231313;
        public static int tvAppStaffDropBadge = 2131231314;
        public static int tvAppStaffHindiRule = 2131231315;
        public static int tvAppStaffNetPayout = 2131231316;
        public static int tvAppStaffPayoutSub = 2131231317;
        public static int tvAppStageActionDesc = 2131231318;
        public static int tvAppStageActionTitle = 2131231319;
        public static int tvAppStageBadge = 2131231320;
        public static int tvAppTopMeta = 2131231321;
        public static int tvAppTopName = 2131231322;
        public static int tvAppYtTitle = 2131231323;
        public static int tvAttCoords = 2131231324;
        public static int tvAttDate = 2131231325;
        public static int tvAttIcon = 2131231326;
        public static int tvAttStatus = 2131231327;
        public static int tvAttTime = 2131231328;
        public static int tvAutoGurukulFormBanner = 2131231329;
        public static int tvDetailCompany = 2131231330;
        public static int tvDetailEmoji = 2131231331;
        public static int tvDetailLocation = 2131231332;
        public static int tvDetailPerks = 2131231333;
        public static int tvDetailQual = 2131231334;
        public static int tvDetailSalary = 2131231335;
        public static int tvDetailTitle = 2131231336;
        public static int tvDubaiHeader = 2131231337;
        public static int tvGpsStatus = 2131231338;
        public static int tvHomeStageBannerSub = 2131231339;
        public static int tvHomeStageBannerTitle = 2131231340;
        public static int tvJobsCount = 2131231341;
        public static int tvJobsMatchTitle = 2131231342;
        public static int tvLiveAccuracy = 2131231343;
        public static int tvLiveCoordinates = 2131231344;
        public static int tvLoginTitle = 2131231345;
        public static int tvOfferCenter = 2131231346;
        public static int tvOfferRecipient = 2131231347;
        public static int tvOfferTrade = 2131231348;
        public static int tvProfileAvatarIcon = 2131231349;
        public static int tvProfileDistrict = 2131231350;
        public static int tvProfileName = 2131231351;
        public static int tvProfilePhone = 2131231352;
        public static int tvProfileRoleTitle = 2131231353;
        public static int tvProfileTabHeader = 2131231354;
        public static int tvQuizBadgeStatusApp = 2131231355;
        public static int tvRecommendedHeader = 2131231356;
        public static int tvResponsesTitle = 2131231357;
        public static int tvRoleBadgeIcon = 2131231358;
        public static int tvRoleBadgeText = 2131231359;
        public static int tvSearchPlaceholder = 2131231360;
        public static int tvSlipDate = 2131231361;
        public static int tvSlipDistrict = 2131231362;
        public static int tvSlipName = 2131231363;
        public static int tvSlipPhone = 2131231364;
        public static int tvSlipRegId = 2131231365;
        public static int tvSlipTrade = 2131231366;
        public static int tvTradeCompany = 2131231367;
        public static int tvTradeDemand = 2131231368;
        public static int tvTradeEmoji = 2131231369;
        public static int tvTradeLocation = 2131231370;
        public static int tvTradePerks = 2131231371;
        public static int tvTradeQual = 2131231372;
        public static int tvTradeSalary = 2131231373;
        public static int tvTradeTitle = 2131231374;
        public static int tvTradeVacancies = 2131231375;
        public static int tvWelcomeRole = 2131231376;
        public static int wvProfSelroLinYoutube = 2131231394;

        private id() {}
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int activity_splash = 2131427357;
        public static int dialog_admission_form = 2131427374;
        public static int dialog_admission_slip = 2131427375;
        public static int dialog_alumni_directory = 2131427376;
        public static int dialog_id_card = 2131427377;
        public static int dialog_job_details = 2131427378;
        public static int dialog_offer_letter = 2131427379;
        public static int dialog_role_login = 2131427380;
        public static int item_alumni_card = 2131427383;
        public static int item_attendance = 2131427384;
        public static int item_spinner_dropdown_white = 2131427385;
        public static int item_spinner_white = 2131427386;
        public static int item_trade_card = 2131427387;

        private layout() {}
    }

    public static final class menu {
        public static int bottom_nav_menu = 2131558400;

        private menu() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 2131755036;
        public static int tagline = 2131755175;

        private string() {}
    }

    public static final class style {
        public static int CustomBottomSheetDialogTheme = 2131820834;
        public static int CustomBottomSheetStyle = 2131820835;
        public static int Theme_KaamDhanda = 2131821097;

        private style() {}
    }
}
