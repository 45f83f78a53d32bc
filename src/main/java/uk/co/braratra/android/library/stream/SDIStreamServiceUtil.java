/*
 * Decides whether a new stream thread may run beside those already streaming, and which existing
 * threads to cancel to make room. Below three streaming threads the new one is admitted at once.
 * Otherwise every thread, the new one included, is ranked by StreamThreadComparator and admitted
 * from the front while the limits hold.
 */
package uk.co.braratra.android.library.stream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAIntegerUtil;

public abstract class SDIStreamServiceUtil
{
  static SDIStreamService.StreamThreadAllocation allocateStreamThread(SDIStreamService.StreamThread thread, List<SDIStreamService.StreamThread> streamingThreads)
  {
    if ((thread == null) || (streamingThreads == null)) {
      throw new IllegalArgumentException();
    }
    // With zero, one or two threads streaming, the new thread is allowed without sorting and
    // nothing is cancelled.
    if (streamingThreads.size() < 3) {
      return new SDIStreamService.StreamThreadAllocation(true);
    }
    // The caller's list is copied, so adding the new thread and sorting leave it unchanged.
    List<SDIStreamService.StreamThread> sorting = new ArrayList(streamingThreads);
    sorting.add(thread);
    Collections.sort(sorting, new StreamThreadComparator(thread));
    
    // keep at most 3 streaming threads and 4 threads in total; the rest are cancelled
    List<SDIStreamService.StreamThread> canceling = new ArrayList();
    boolean primaryChosen = false;
    int streamingCount = 0;
    int resultCount = 0;
    for (SDIStreamService.StreamThread streamPlan : sorting)
    {
      boolean isPrimary = streamPlan.equals(thread);
      boolean chosen = (streamingCount < 3) && (resultCount < 4);
      if ((chosen) && (streamPlan.prioritisedStreamable.streamable.isRemote())) {
        streamingCount++;
      }
      if (chosen) {
        resultCount++;
      }
      if ((chosen) && (isPrimary)) {
        primaryChosen = true;
      } else if ((!chosen) && (!isPrimary)) {
        canceling.add(streamPlan);
      }
    }
    return new SDIStreamService.StreamThreadAllocation(primaryChosen, canceling);
  }
  
  static final class StreamThreadComparator
    implements Comparator<SDIStreamService.StreamThread>
  {
    private final SDIStreamService.StreamThread thread;
    
    /**
     * With no thread given, equal priorities fall straight through to the sequence comparison.
     */
    StreamThreadComparator()
    {
      this(null);
    }
    
    StreamThreadComparator(SDIStreamService.StreamThread thread)
    {
      this.thread = thread;
    }
    
    /**
     * Ranks by priority first. On equal priority, the constructor's thread sorts after the others.
     * Remaining ties compare sequence with the operands swapped, the opposite direction to
     * priority.
     */
    public int compareStreamThreads(SDIStreamService.StreamThread first, SDIStreamService.StreamThread second)
    {
      SDIStreamService.PrioritisedStreamable ps1 = first.prioritisedStreamable;
      SDIStreamService.PrioritisedStreamable ps2 = second.prioritisedStreamable;
      if (ps1.priority != ps2.priority) {
        return JSAIntegerUtil.compare(ps1.priority, ps2.priority);
      }
      if ((this.thread != null) && (this.thread == first)) {
        return 1;
      }
      if ((this.thread != null) && (this.thread == second)) {
        return -1;
      }
      return JSAIntegerUtil.compare(ps2.sequence, ps1.sequence);
    }
    
    public int compare(SDIStreamService.StreamThread first, SDIStreamService.StreamThread second)
    {
      return compareStreamThreads(first, second);
    }
  }
}
