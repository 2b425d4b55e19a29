package j2se.storage;

import j2se.btree.BTreeWriter;
import j2se.common.store.api.Orderable;

import java.io.DataOutputStream;
import java.io.IOException;

public final class RecordListWriter extends BTreeWriter {
  @Override
  protected final void writeKey(Orderable readObject_,
                               DataOutputStream aDataOutpStream_)
    throws IOException {
    SpanList spanList = null;
    
    if( (readObject_ != null) && readObject_ instanceof SpanList) {
      spanList = (SpanList)readObject_;
      spanList.writeSpans(aDataOutpStream_);
    }
  }
}
