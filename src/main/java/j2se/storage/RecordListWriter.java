/*
 * Supplies the key encoding that BTreeWriter uses when FreeSpaceManager saves its free-space tree:
 * each SpanList key writes its span count and spans, and any other key writes nothing.
 */
package j2se.storage;

import j2se.btree.BTreeWriter;
import j2se.common.store.api.Orderable;

import java.io.DataOutputStream;
import java.io.IOException;

public final class RecordListWriter extends BTreeWriter {
  @Override
  protected final void writeKey(Orderable key_,
                               DataOutputStream aDataOutpStream_)
    throws IOException {
    SpanList spanList = null;
    
    if( (key_ != null) && key_ instanceof SpanList) {
      spanList = (SpanList)key_;
      spanList.writeSpans(aDataOutpStream_);
    }
  }
}
