/*
 * Builds and fills SDIDetermineCountryCodeJob instances: get and newInstance call the no-argument
 * constructor and then injectMembers. injectMembers only forwards to the
 * JSABackgroundJob.SimpleBackgroundJob members binding, because this adapter sets no instance
 * fields on the job. The job's static dependencies are set separately by its StaticInjection
 * class.
 */
package uk.co.braratra.android.library.eo.application.job;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import nz.co.jsalibrary.android.background.JSABackgroundJob;

public final class SDIDetermineCountryCodeJob$$InjectAdapter extends Binding<SDIDetermineCountryCodeJob> implements MembersInjector<SDIDetermineCountryCodeJob>, Provider<SDIDetermineCountryCodeJob> {
    private Binding<JSABackgroundJob.SimpleBackgroundJob> superBinding;

    public SDIDetermineCountryCodeJob$$InjectAdapter() {
        // Unlike the other job adapters here, a provide key is given, so this binding can also
        // create jobs on request.
        super("uk.co.braratra.android.library.eo.application.job.SDIDetermineCountryCodeJob", "members/uk.co.braratra.android.library.eo.application.job.SDIDetermineCountryCodeJob", false, SDIDetermineCountryCodeJob.class);
    }

    @Override
    public SDIDetermineCountryCodeJob get() {
        return newInstance();
    }

    @Override
    public void attach(Linker linker) {
        // attach must run before get or injectMembers; otherwise superBinding is still null.
        this.superBinding = (Binding<JSABackgroundJob.SimpleBackgroundJob>) linker.requestBinding("members/nz.co.jsalibrary.android.background.JSABackgroundJob$SimpleBackgroundJob", SDIDetermineCountryCodeJob.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void injectMembers(SDIDetermineCountryCodeJob job) {
        this.superBinding.injectMembers(job);
    }

    public SDIDetermineCountryCodeJob newInstance() {
        SDIDetermineCountryCodeJob result = new SDIDetermineCountryCodeJob();
        injectMembers(result);
        return result;
    }
}
