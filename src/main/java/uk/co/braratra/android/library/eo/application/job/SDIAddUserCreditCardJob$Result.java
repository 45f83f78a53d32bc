package uk.co.braratra.android.library.eo.application.job;

import uk.co.braratra.android.library.eo.SDICreditCard;

/**
 * Result of adding a card. The card is null whenever the one-argument constructor is used.
 */
public final class SDIAddUserCreditCardJob$Result {

    private final int code;
    private final SDICreditCard card;

    private SDIAddUserCreditCardJob$Result(final int code)
    {
        this(code, null);
    }

    private SDIAddUserCreditCardJob$Result(final int code, final SDICreditCard card)
    {
        this.code = code;

        this.card = card;
    }

    public int getCode()
    {
        return code;
    }

    public SDICreditCard getCard()
    {
        return card;
    }

    public boolean isSuccess()
    {
        // The inherited static isSuccessCode decides success from the code alone.
        return SDIAddUserCreditCardJob$ResultCode.isSuccessCode(code);
    }
}
