package uk.co.braratra.android.library.eo.application.job;


import android.content.Context;
import android.os.Bundle;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.util.JSALogUtil;

import org.simpleframework.xml.Serializer;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDICreditCard;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.server.job.SDIAddCreditCardJob;
import uk.co.braratra.android.library.util.SDIServerUtil;

/**
 * Adds a credit card to the signed-in user's account on the server and, once the server has
 * taken it, stores it with the user's other cards in the database.
 */
public class SDIAddUserCreditCardJob extends JDHDaggerBackgroundJob<SDIAddUserCreditCardJob.Result> {

    private static final String EXTRA_ADD_CREDIT_CARD_PARAMS = "extra_add_credit_card_params";

    @Inject
    SDIApplicationModel mModel;

    @Inject
    SDIDbHelper mDbHelper;

    @Inject
    Serializer mSerializer;

    public SDIAddUserCreditCardJob(final Context context) {
        super(context);
    }

    public static Bundle createBundle(final SDIAddCreditCardJob.AddCreditCardParams params) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_ADD_CREDIT_CARD_PARAMS, params);
        return bundle;
    }

    @Override
    public Result runJob(final Bundle args, final JSAStoppableProcess stopToken) throws Exception {
        final SDIAddCreditCardJob.AddCreditCardParams params = (SDIAddCreditCardJob.AddCreditCardParams) args.getSerializable(EXTRA_ADD_CREDIT_CARD_PARAMS);
        if (params == null) {
            throw new IllegalArgumentException("add credit card params cannot be null");
        }

        final SDIAddCreditCardJob.Result result = SDIAddCreditCardJob.addCreditCard(getContext(), params, SDIServerUtil.createHttpClient(), mSerializer,
                SDIApplication.getOAuthConsumerCredentials(), SDIApplication.getUserAccessToken(), mModel.getPreferencesModel().getCountryCode());
        if (!result.isSuccess()) {
            return new Result(result.getCode());
        }

        final SDICreditCard card = result.getCreditCard();
        card.setId(card.insert(mDbHelper.getWritableDatabase()));
        return new Result(result.getCode(), card);
    }

    @Override
    public Result onJobError(final Bundle args, final Exception exception, final JSAStoppableProcess stopToken) {
        JSALogUtil.logError("error in " + getClass().getSimpleName(), exception);
        return new Result(102);
    }

    /**
     * Result of adding a card. The card is null whenever the one-argument constructor is used.
     */
    public static final class Result {

        private final int code;
        private final SDICreditCard card;

        private Result(final int code)
        {
            this(code, null);
        }

        private Result(final int code, final SDICreditCard card)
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
            return ResultCode.isSuccessCode(code);
        }
    }

    /**
     * Adds no codes. It reuses the server job's codes and its static isSuccessCode under this job's
     * name.
     */
    public static final class ResultCode extends SDIAddCreditCardJob.ResultCode {

    }
}
