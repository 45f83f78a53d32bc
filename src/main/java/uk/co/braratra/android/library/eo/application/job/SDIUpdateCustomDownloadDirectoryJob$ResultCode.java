package uk.co.braratra.android.library.eo.application.job;

import uk.co.braratra.android.library.eo.database.job.SDIMoveCompleteDownloadTracksJob;

public class SDIUpdateCustomDownloadDirectoryJob$ResultCode extends SDIMoveCompleteDownloadTracksJob.ResultCode {}
