/*
 * Turns raw JSON response strings into model objects with Gson, one static method per model type.
 * Each method builds its own Gson, calls fromJson for its class, and on any exception substitutes
 * a model made by its no-arg constructor. Callers never need a try block, but they must check the
 * model's contents to tell a failed parse from a real reply. Only searchModel and socialLoginModel
 * print the exception; the rest drop it silently.
 */
package com.zenvitra.utils;

import com.google.gson.Gson;
import com.zenvitra.model.AboutAppModel;
import com.zenvitra.model.AddOccupationModel;
import com.zenvitra.model.AddPlayListModel;
import com.zenvitra.model.AddPlayListSongModel;
import com.zenvitra.model.AlbumSongListModel;
import com.zenvitra.model.AllAlbumModel;
import com.zenvitra.model.BillingAddressModel;
import com.zenvitra.model.ChangePasswordModel;
import com.zenvitra.model.ChecksumModel;
import com.zenvitra.model.CityListModel;
import com.zenvitra.model.CounterModel;
import com.zenvitra.model.CountryCodeModel;
import com.zenvitra.model.CountryListModel;
import com.zenvitra.model.DeleteAllModel;
import com.zenvitra.model.DeleteFavSongModel;
import com.zenvitra.model.DeleteSongModel;
import com.zenvitra.model.EditProfileModel;
import com.zenvitra.model.FAQModel;
import com.zenvitra.model.FCMModel;
import com.zenvitra.model.FavoriteListModel;
import com.zenvitra.model.FeedBackModel;
import com.zenvitra.model.ForgotPasswordModel;
import com.zenvitra.model.GetFavoriteModel;
import com.zenvitra.model.GetNewsAndAppModel;
import com.zenvitra.model.GetOccupationModel;
import com.zenvitra.model.GetPlaylistModel;
import com.zenvitra.model.HomeBannerModel;
import com.zenvitra.model.HomeNewAlbumModel;
import com.zenvitra.model.HomePopularAlbumModel;
import com.zenvitra.model.InsertGcmModel;
import com.zenvitra.model.LoginModel;
import com.zenvitra.model.LoginStatusModel;
import com.zenvitra.model.NotificationDeleteModel;
import com.zenvitra.model.PGmodel;
import com.zenvitra.model.PaytmResponse;
import com.zenvitra.model.PlaylistListModel;
import com.zenvitra.model.ReadNotificationModel;
import com.zenvitra.model.RegistrationModel;
import com.zenvitra.model.ResponsePaytmCheckSum;
import com.zenvitra.model.SearchModel;
import com.zenvitra.model.SendOTPModel;
import com.zenvitra.model.SinglePlaylistModel;
import com.zenvitra.model.SocialLoginModel;
import com.zenvitra.model.StateListModel;
import com.zenvitra.model.VerifyOTPModel;
import com.zenvitra.model.VersionCheckModel;
import com.zenvitra.model.ViewProfileModel;

public class JSonUtils {

    /**
     * Parsing methods for JSON responses; each returns an empty model when parsing fails.
     **/
    public static LoginModel LoginModel(String response) {
        LoginModel login_model;
        try {
            Gson gson = new Gson();
            // A malformed body such as "{" makes fromJson throw JsonSyntaxException, which sends
            // control to the fallback below.
            login_model = gson.fromJson(response, LoginModel.class);
        } catch (Exception e) {
            login_model = new LoginModel();
        }
        return login_model;
    }


    /**
     * Same pattern for the login status reply; a failed parse yields a LoginStatusModel with
     * constructor defaults.
     */
    public static LoginStatusModel loginStatusModel(String response) {
        LoginStatusModel login_status_model;
        try {
            Gson gson = new Gson();
            login_status_model = gson.fromJson(response, LoginStatusModel.class);
        } catch (Exception e) {
            login_status_model = new LoginStatusModel();
        }
        return login_status_model;
    }

    /**
     * Parses the reply sent after registering a push token, returning an InsertGcmModel.
     */
    public static InsertGcmModel insertGcmModel(String response) {
        InsertGcmModel insert_gcm_model;
        try {
            Gson gson = new Gson();
            insert_gcm_model = gson.fromJson(response, InsertGcmModel.class);
        } catch (Exception e) {
            insert_gcm_model = new InsertGcmModel();
        }
        return insert_gcm_model;
    }

    /**
     * Package-private, so it can be called only from com.zenvitra.utils.
     */
    static FCMModel fcmModel(String response) {
        // A fresh Gson per call keeps no state between parses, at the cost of one allocation each
        // time.
        FCMModel fcm_model;
        try {
            Gson gson = new Gson();
            fcm_model = gson.fromJson(response, FCMModel.class);
        } catch (Exception e) {
            fcm_model = new FCMModel();
        }
        return fcm_model;
    }

    /**
     * Registration replies map onto RegistrationModel; a type mismatch, such as an object where a
     * string member is declared, also raises and falls back.
     */
    public static RegistrationModel registrationModel(String response) {
        RegistrationModel re_model;
        try {
            Gson gson = new Gson();
            re_model = gson.fromJson(response, RegistrationModel.class);
        } catch (Exception e) {
            re_model = new RegistrationModel();
        }
        return re_model;
    }

    /**
     * Parses the version-check reply into VersionCheckModel.
     */
    public static VersionCheckModel versionCheckModel(String response) {
        VersionCheckModel ve_model;
        try {
            Gson gson = new Gson();
            ve_model = gson.fromJson(response, VersionCheckModel.class);
        } catch (Exception e) {
            ve_model = new VersionCheckModel();
        }
        return ve_model;
    }

    /**
     * Parses the read-notification reply. Its local variable reuses the name ve_model from the
     * method above, but it holds a ReadNotificationModel.
     */
    public static ReadNotificationModel readNotificationModel(String response) {
        ReadNotificationModel ve_model;
        try {
            Gson gson = new Gson();
            ve_model = gson.fromJson(response, ReadNotificationModel.class);
        } catch (Exception e) {
            ve_model = new ReadNotificationModel();
        }
        return ve_model;
    }

    /**
     * Parses the feedback submission reply into FeedBackModel.
     */
    public static FeedBackModel feedBackModel(String response) {
        FeedBackModel fbm;
        try {
            Gson gson = new Gson();
            fbm = gson.fromJson(response, FeedBackModel.class);
        } catch (Exception e) {
            fbm = new FeedBackModel();
        }
        return fbm;
    }

    /**
     * Parses the forgot-password reply into ForgotPasswordModel.
     */
    public static ForgotPasswordModel forgotpasswordModel(String response) {
        ForgotPasswordModel forgot_password;
        try {
            Gson gson = new Gson();
            forgot_password = gson.fromJson(response, ForgotPasswordModel.class);
        } catch (Exception e) {
            forgot_password = new ForgotPasswordModel();
        }
        return forgot_password;
    }

    /**
     * Parses the change-password reply into ChangePasswordModel.
     */
    public static ChangePasswordModel changePasswordModel(String response) {
        ChangePasswordModel change_password;
        try {
            Gson gson = new Gson();
            change_password = gson.fromJson(response, ChangePasswordModel.class);
        } catch (Exception e) {
            change_password = new ChangePasswordModel();
        }
        return change_password;
    }

    /**
     * Despite the get prefix, this does no fetching; it only parses an already-received string
     * into BillingAddressModel.
     */
    public static BillingAddressModel getBillingAddress(String response) {
        BillingAddressModel billing_model;
        try {
            Gson gson = new Gson();
            billing_model = gson.fromJson(response, BillingAddressModel.class);
        } catch (Exception e) {
            billing_model = new BillingAddressModel();
        }
        return billing_model;
    }

    /**
     * Country, state and city lists use three separate methods, each bound to its own list model
     * class.
     */
    public static CountryListModel getCountryListModel(String response) {
        CountryListModel country_list_model;
        try {
            Gson gson = new Gson();
            country_list_model = gson.fromJson(response, CountryListModel.class);
        } catch (Exception e) {
            country_list_model = new CountryListModel();
        }
        return country_list_model;
    }

    /**
     * Parses a state list reply into StateListModel.
     */
    public static StateListModel getStateListModel(String response) {
        StateListModel state_list_model;
        try {
            Gson gson = new Gson();
            state_list_model = gson.fromJson(response, StateListModel.class);
        } catch (Exception e) {
            state_list_model = new StateListModel();
        }
        return state_list_model;
    }

    /**
     * Parses a city list reply into CityListModel.
     */
    public static CityListModel getCityListModel(String response) {
        CityListModel city_list_model;
        try {
            Gson gson = new Gson();
            city_list_model = gson.fromJson(response, CityListModel.class);
        } catch (Exception e) {
            city_list_model = new CityListModel();
        }
        return city_list_model;
    }

    /**
     * The home banner, popular album and new album sections each have their own model and parser.
     */
    public static HomeBannerModel homeBannerModel(String response) {
        HomeBannerModel hbm;
        try {
            Gson gson = new Gson();
            hbm = gson.fromJson(response, HomeBannerModel.class);
        } catch (Exception e) {
            hbm = new HomeBannerModel();
        }
        return hbm;
    }

    /**
     * Parses the popular album section into HomePopularAlbumModel.
     */
    public static HomePopularAlbumModel homePopularAlbumModel(String response) {
        HomePopularAlbumModel hpam;
        try {
            Gson gson = new Gson();
            hpam = gson.fromJson(response, HomePopularAlbumModel.class);
        } catch (Exception e) {
            hpam = new HomePopularAlbumModel();
        }
        return hpam;
    }

    /**
     * Parses the new album section into HomeNewAlbumModel.
     */
    public static HomeNewAlbumModel homeNewAlbumModel(String response) {
        HomeNewAlbumModel nam;
        try {
            Gson gson = new Gson();
            nam = gson.fromJson(response, HomeNewAlbumModel.class);
        } catch (Exception e) {
            nam = new HomeNewAlbumModel();
        }
        return nam;
    }

    /**
     * Parses the full album listing into AllAlbumModel.
     */
    public static AllAlbumModel allAlbumModel(String response) {
        AllAlbumModel aam;
        try {
            Gson gson = new Gson();
            aam = gson.fromJson(response, AllAlbumModel.class);
        } catch (Exception e) {
            aam = new AllAlbumModel();
        }
        return aam;
    }

    /**
     * Parses the songs of one album into AlbumSongListModel.
     */
    public static AlbumSongListModel albumSongListModel(String response) {
        AlbumSongListModel aslm;
        try {
            Gson gson = new Gson();
            aslm = gson.fromJson(response, AlbumSongListModel.class);
        } catch (Exception e) {
            aslm = new AlbumSongListModel();
        }
        return aslm;
    }

    /**
     * Parses the favourites list into FavoriteListModel, which differs from the GetFavoriteModel
     * parsed further down.
     */
    public static FavoriteListModel favoriteListModel(String response) {
        FavoriteListModel flm;
        try {
            Gson gson = new Gson();
            flm = gson.fromJson(response, FavoriteListModel.class);
        } catch (Exception e) {
            flm = new FavoriteListModel();
        }
        return flm;
    }

    /**
     * Parses the profile view reply into ViewProfileModel.
     */
    public static ViewProfileModel viewProfileModel(String response) {
        ViewProfileModel vpm;
        try {
            Gson gson = new Gson();
            vpm = gson.fromJson(response, ViewProfileModel.class);
        } catch (Exception e) {
            vpm = new ViewProfileModel();
        }
        return vpm;
    }

    /**
     * Parses the FAQ reply into FAQModel.
     */
    public static FAQModel faqModel(String response) {
        FAQModel fqm;
        try {
            Gson gson = new Gson();
            fqm = gson.fromJson(response, FAQModel.class);
        } catch (Exception e) {
            fqm = new FAQModel();
        }
        return fqm;
    }

    /**
     * Parses into GetFavoriteModel; choose this or favoriteListModel according to the shape of the
     * reply.
     */
    public static GetFavoriteModel getFavoriteModel(String response) {
        GetFavoriteModel gfm;
        try {
            Gson gson = new Gson();
            gfm = gson.fromJson(response, GetFavoriteModel.class);
        } catch (Exception e) {
            gfm = new GetFavoriteModel();
        }
        return gfm;
    }

    /**
     * Parses the occupation list into GetOccupationModel.
     */
    public static GetOccupationModel getOccupationModel(String response) {
        GetOccupationModel gom;
        try {
            Gson gson = new Gson();
            gom = gson.fromJson(response, GetOccupationModel.class);
        } catch (Exception e) {
            gom = new GetOccupationModel();
        }
        return gom;
    }

    /**
     * Parses the profile edit reply into EditProfileModel.
     */
    public static EditProfileModel editProfileModel(String response) {
        EditProfileModel epm;
        try {
            Gson gson = new Gson();
            epm = gson.fromJson(response, EditProfileModel.class);
        } catch (Exception e) {
            epm = new EditProfileModel();
        }
        return epm;
    }

    /**
     * The method name is spelled contryCodeModel, so callers must use that spelling; it returns
     * CountryCodeModel.
     */
    public static CountryCodeModel contryCodeModel(String response) {
        CountryCodeModel ccm;
        try {
            Gson gson = new Gson();
            ccm = gson.fromJson(response, CountryCodeModel.class);
        } catch (Exception e) {
            ccm = new CountryCodeModel();
        }
        return ccm;
    }

    /**
     * Parses the about-app reply into AboutAppModel.
     */
    public static AboutAppModel aboutAppModel(String response) {
        AboutAppModel aam;
        try {
            Gson gson = new Gson();
            aam = gson.fromJson(response, AboutAppModel.class);
        } catch (Exception e) {
            aam = new AboutAppModel();
        }
        return aam;
    }

    /**
     * Parses the user's playlists into GetPlaylistModel.
     */
    public static GetPlaylistModel getPlaylistModel(String response) {
        GetPlaylistModel gpm;
        try {
            Gson gson = new Gson();
            gpm = gson.fromJson(response, GetPlaylistModel.class);
        } catch (Exception e) {
            gpm = new GetPlaylistModel();
        }
        return gpm;
    }

    /**
     * Parses the create-playlist reply into AddPlayListModel.
     */
    public static AddPlayListModel addPlayListModel(String response) {
        AddPlayListModel apm;
        try {
            Gson gson = new Gson();
            apm = gson.fromJson(response, AddPlayListModel.class);
        } catch (Exception e) {
            apm = new AddPlayListModel();
        }
        return apm;
    }

    /**
     * Parses the add-occupation reply into AddOccupationModel.
     */
    public static AddOccupationModel addOccupationModel(String response) {
        AddOccupationModel aom;
        try {
            Gson gson = new Gson();
            aom = gson.fromJson(response, AddOccupationModel.class);
        } catch (Exception e) {
            aom = new AddOccupationModel();
        }
        return aom;
    }

    /**
     * Parses the add-song-to-playlist reply into AddPlayListSongModel.
     */
    public static AddPlayListSongModel addPlayListSongModel(String response) {
        AddPlayListSongModel ap;
        try {
            Gson gson = new Gson();
            ap = gson.fromJson(response, AddPlayListSongModel.class);
        } catch (Exception e) {
            ap = new AddPlayListSongModel();
        }
        return ap;
    }

    /**
     * Parses into PlaylistListModel, a separate type from GetPlaylistModel above.
     */
    public static PlaylistListModel playlistListModel(String response) {
        PlaylistListModel pm;
        try {
            Gson gson = new Gson();
            pm = gson.fromJson(response, PlaylistListModel.class);
        } catch (Exception e) {
            pm = new PlaylistListModel();
        }
        return pm;
    }

    /**
     * Parses one playlist's details into SinglePlaylistModel.
     */
    public static SinglePlaylistModel singlePlaylistModel(String response) {
        SinglePlaylistModel sspm;
        try {
            Gson gson = new Gson();
            sspm = gson.fromJson(response, SinglePlaylistModel.class);
        } catch (Exception e) {
            sspm = new SinglePlaylistModel();
        }
        return sspm;
    }

    /**
     * Parses the delete-song reply into DeleteSongModel.
     */
    public static DeleteSongModel deleteSongModel(String response) {
        DeleteSongModel dsm;
        try {
            Gson gson = new Gson();
            dsm = gson.fromJson(response, DeleteSongModel.class);
        } catch (Exception e) {
            dsm = new DeleteSongModel();
        }
        return dsm;
    }

    /**
     * Parses the delete-favourite reply into DeleteFavSongModel.
     */
    public static DeleteFavSongModel deleteFavSongModel(String response) {
        DeleteFavSongModel dfsm;
        try {
            Gson gson = new Gson();
            dfsm = gson.fromJson(response, DeleteFavSongModel.class);
        } catch (Exception e) {
            dfsm = new DeleteFavSongModel();
        }
        return dfsm;
    }

    /**
     * Parses news and app items into GetNewsAndAppModel.
     */
    public static GetNewsAndAppModel getNewsAndAppModel(String response) {
        GetNewsAndAppModel nam;
        try {
            Gson gson = new Gson();
            nam = gson.fromJson(response, GetNewsAndAppModel.class);
        } catch (Exception e) {
            nam = new GetNewsAndAppModel();
        }
        return nam;
    }

    /**
     * Parses the counter reply into CounterModel.
     */
    public static CounterModel counterModel(String response) {
        CounterModel cm;
        try {
            Gson gson = new Gson();
            cm = gson.fromJson(response, CounterModel.class);
        } catch (Exception e) {
            cm = new CounterModel();
        }
        return cm;
    }

    /**
     * One of only two parsers that log the exception before falling back, so failed searches leave
     * a stack trace in the log.
     */
    public static SearchModel searchModel(String response) {
        SearchModel sm;
        try {
            Gson gson = new Gson();
            sm = gson.fromJson(response, SearchModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            sm = new SearchModel();
        }
        return sm;
    }

    /**
     * Also logs the exception before returning a default SocialLoginModel.
     */
    public static SocialLoginModel socialLoginModel(String response) {
        SocialLoginModel slm;
        try {
            Gson gson = new Gson();
            slm = gson.fromJson(response, SocialLoginModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            slm = new SocialLoginModel();
        }
        return slm;
    }

    /**
     * Parses a checksum reply into ChecksumModel.
     */
    public static ChecksumModel checksumModel(String response) {
        ChecksumModel cm;
        try {
            Gson gson = new Gson();
            cm = gson.fromJson(response, ChecksumModel.class);
        } catch (Exception e) {
            cm = new ChecksumModel();
        }
        return cm;
    }

    /**
     * Parses the payment gateway reply into PGmodel.
     */
    public static PGmodel pGmodel(String response) {
        PGmodel pg;
        try {
            Gson gson = new Gson();
            pg = gson.fromJson(response, PGmodel.class);
        } catch (Exception e) {
            pg = new PGmodel();
        }
        return pg;
    }

    /**
     * Parses the delete-all reply into DeleteAllModel.
     */
    public static DeleteAllModel deleteAllModel(String response) {
        DeleteAllModel dm;
        try {
            Gson gson = new Gson();
            dm = gson.fromJson(response, DeleteAllModel.class);
        } catch (Exception e) {
            dm = new DeleteAllModel();
        }
        return dm;
    }

    /**
     * Parses the send-OTP reply into SendOTPModel.
     */
    public static SendOTPModel sendOTPModel(String response) {
        SendOTPModel som;
        try {
            Gson gson = new Gson();
            som = gson.fromJson(response, SendOTPModel.class);
        } catch (Exception e) {
            som = new SendOTPModel();
        }
        return som;
    }

    /**
     * Parses the OTP verification reply into VerifyOTPModel.
     */
    public static VerifyOTPModel verifyOTPModel(String response) {
        VerifyOTPModel vm;
        try {
            Gson gson = new Gson();
            vm = gson.fromJson(response, VerifyOTPModel.class);
        } catch (Exception e) {
            vm = new VerifyOTPModel();
        }
        return vm;
    }

    /**
     * Parses the notification delete reply into NotificationDeleteModel.
     */
    public static NotificationDeleteModel notificationDeleteModel(String response) {
        NotificationDeleteModel nm;
        try {
            Gson gson = new Gson();
            nm = gson.fromJson(response, NotificationDeleteModel.class);
        } catch (Exception e) {
            nm = new NotificationDeleteModel();
        }
        return nm;
    }

    /**
     * Returns ResponsePaytmCheckSum, while getPaytmChecksum below returns PaytmResponse; pick by
     * the return type, not by the method name.
     */
    public static ResponsePaytmCheckSum getPaytmResponse(String response) {
        ResponsePaytmCheckSum ppc;
        try {
            Gson gson = new Gson();
            ppc = gson.fromJson(response, ResponsePaytmCheckSum.class);
        } catch (Exception e) {
            ppc = new ResponsePaytmCheckSum();
        }
        return ppc;
    }

    /**
     * Parses into PaytmResponse, falling back to a default instance on error.
     */
    public static PaytmResponse getPaytmChecksum(String response) {
        PaytmResponse ppc;
        try {
            Gson gson = new Gson();
            ppc = gson.fromJson(response, PaytmResponse.class);
        } catch (Exception e) {
            ppc = new PaytmResponse();
        }
        return ppc;
    }
}
