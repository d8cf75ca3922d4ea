package com.eltator.ivwen.mpcommon.bean.appold;

/**
 * The server's answer to pay/redirect: where the web page's payment goes on (redirect_url), how
 * it is shown (brower_type) and the pages to open when it succeeds or fails.
 */
public class PayRedirectResponse {
    public RedirectUrls redirect_urls;

    public RedirectUrls getRedirect_urls() {
        return redirect_urls;
    }

    public void setRedirect_urls(RedirectUrls redirect_urls) {
        this.redirect_urls = redirect_urls;
    }

    public static class RedirectUrls {
        public String redirect_url;
        public int brower_type;
        public String success;
        public String fail;
    }
}
