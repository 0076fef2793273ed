package com.renratro.android.mediabackup.vault.model;

/**
 * A promotion card from the experts promo API. The url may hold placeholders such as {accountId}
 * that the card fills in before opening it.
 */
public class ExpertsPromo {

    public enum Status {
        NEW
    }

    public String promoId;
    public String promoCode;
    public String title;
    public String header;
    public String heroImageUrl;
    public String url;
    public Status status;

    public String getPromoId() {
        return promoId;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public String getTitle() {
        return title;
    }

    public String getHeader() {
        return header;
    }

    public String getHeroImageUrl() {
        return heroImageUrl;
    }

    public String getUrl() {
        return url;
    }
}
