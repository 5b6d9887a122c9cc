/*
 * Static factory for the app's pages. Each page is built against the root activity that Montgomery
 * registers with ActivityManager, so calling any method before that registration passes whatever
 * getRootFragmentActivity returns at that moment. Every call creates a new page. A fromPage
 * argument, where a method takes one, is forwarded unchanged to the constructor, and extra
 * arguments such as ids, titles, URLs, image lists and selection limits reach the page
 * constructors as given.
 */
package com.taldatec.montgomery;

import com.prinelix.relativity.app.ActivityManager;
import com.prinelix.relativity.app.Page;
import com.taldatec.montgomery.fragment.ExpandedListBackablePage;
import com.taldatec.montgomery.fragment.ImagePlayerPage;
import com.taldatec.montgomery.fragment.LoginPage;
import com.taldatec.montgomery.fragment.MainPage;
import com.taldatec.montgomery.fragment.RegisterPage;
import com.taldatec.montgomery.fragment.ResetpwdMobilePage;
import com.taldatec.montgomery.fragment.ResetpwdPasswdPage;
import com.taldatec.montgomery.fragment.TextBackablePage;
import com.taldatec.montgomery.fragment.WelcomePage;
import com.taldatec.montgomery.fragment.card.AddCardPage;
import com.taldatec.montgomery.fragment.card.CardDetailPage;
import com.taldatec.montgomery.fragment.card.ShopPage;
import com.taldatec.montgomery.fragment.common.SelectPhotoPage;
import com.taldatec.montgomery.fragment.common.WebViewPage;
import com.taldatec.montgomery.fragment.discovery.AddDiscoveryPage;
import com.taldatec.montgomery.fragment.user.AboutusMainPage;
import com.taldatec.montgomery.fragment.user.AddFeedbackPage;
import com.taldatec.montgomery.fragment.user.NamePage;
import com.taldatec.montgomery.fragment.user.NickNamePage;
import com.taldatec.montgomery.fragment.user.SelectSexPage;
import com.taldatec.montgomery.fragment.user.UserInfoPage;

import java.util.List;

public class PageFactory {

    public static Page getWelcomePage() {
        return new WelcomePage(ActivityManager.getRootFragmentActivity());
    }

    public static Page getLoginPage() {
        return new LoginPage(ActivityManager.getRootFragmentActivity());
    }
    public static Page getResgisterPage(Page fromPage) {
        return new RegisterPage(ActivityManager.getRootFragmentActivity(), fromPage);
    }
    public static Page getAddCardPage(Page fromPage) {
        return new AddCardPage(ActivityManager.getRootFragmentActivity(), fromPage);
    }
    /**
     * cardId is a boxed Long forwarded as is, so a null id reaches CardDetailPage unchanged.
     */
    public static Page getCardDetailPage(Page fromPage, Long cardId) {
        return new CardDetailPage(ActivityManager.getRootFragmentActivity(), fromPage, cardId);
    }
    public static Page getResetpwdMobilePage(Page fromPage) {
        return new ResetpwdMobilePage(ActivityManager.getRootFragmentActivity(), fromPage);
    }

    /**
     * The mobile string is the only input this page gets beyond the activity and fromPage.
     */
    public static Page getResetpwdPasswdPage(Page fromPage, String mobile) {
        return new ResetpwdPasswdPage(ActivityManager.getRootFragmentActivity(), fromPage, mobile);
    }

    public static Page getTextBackablePage(Page fromPage, String title, String text) {
        return new TextBackablePage(ActivityManager.getRootFragmentActivity(), fromPage, title, text);
    }

    public static Page getExpandableListBackablePage(Page fromPage, String title, List<ExpandedListBackablePage.Entry> entries) {
        return new ExpandedListBackablePage(ActivityManager.getRootFragmentActivity(), fromPage, title, entries);
    }

    /**
     * shopId, like cardId above, is a boxed Long, so null is forwarded without a check here.
     */
    public static Page getShopPage(Page fromPage, Long shopId) {
        return new ShopPage(ActivityManager.getRootFragmentActivity(), fromPage, shopId);
    }

    /**
     * Passes an explicit null fromPage; use the overload below when there is an originating page
     * to supply.
     */
    public static Page getMainPage() {
        return new MainPage(ActivityManager.getRootFragmentActivity(), null);
    }

    public static Page getMainPage(Page fromPage) {
        return new MainPage(ActivityManager.getRootFragmentActivity(), fromPage);
    }

    /**
     * position is forwarded with the URL list, and nothing here checks it against the size of
     * imageUrls.
     */
    public static Page getImagePlayerPage(List<String> imageUrls, int position) {
        return new ImagePlayerPage(ActivityManager.getRootFragmentActivity(), imageUrls, position);
    }

    public static Page getAddDiscoveryPage(Page fromPage) {
        return new AddDiscoveryPage(ActivityManager.getRootFragmentActivity(), fromPage);
    }

    /**
     * Builds the page from the selection limit alone; the overload below also forwards a position.
     */
    public static Page getSelectPhotoPage(int maxSelectedItems) {
        return new SelectPhotoPage(ActivityManager.getRootFragmentActivity(), maxSelectedItems);
    }

    public static Page getSelectPhotoPage(int maxSelectedItems, int position) {
        return new SelectPhotoPage(ActivityManager.getRootFragmentActivity(), maxSelectedItems, position);
    }

    public static Page getUserInfoPage(Page fromPage) {
        return new UserInfoPage(ActivityManager.getRootFragmentActivity(), fromPage);
    }

    public static Page getAboutusMainPage(Page fromPage) {
        return new AboutusMainPage(ActivityManager.getRootFragmentActivity(), fromPage);
    }

    /**
     * Takes no fromPage, so only title and url reach the page along with the root activity.
     */
    public static Page getWebViewPage(String title, String url) {
        return new WebViewPage(ActivityManager.getRootFragmentActivity(), title, url);
    }

    /**
     * This and the three getters below take no fromPage and build their pages from the root
     * activity alone.
     */
    public static Page getAddFeedbackPage() {
        return new AddFeedbackPage(ActivityManager.getRootFragmentActivity());
    }

    public static Page getNickNamePage() {
        return new NickNamePage(ActivityManager.getRootFragmentActivity());
    }

    public static Page getNamePage() {
        return new NamePage(ActivityManager.getRootFragmentActivity());
    }

    public static Page getSelectSexPage() {
        return new SelectSexPage(ActivityManager.getRootFragmentActivity());
    }
}
