package j2se.storage;

import j2se.btree.BTreeReader;
import j2se.common.store.api.Orderable;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Makes BTreeReader decode each key as a SpanList.
 */
public final class SpanListReader extends BTreeReader {
  @Override
  protected final Orderable readKey(DataInputStream aDataInStream_)
    throws IOException {
    // A new SpanList is filled from the stream for each key, so the stream must be at a serialized
    // span list.
    SpanList spanList = new SpanList();
    spanList.readSpans(aDataInStream_);
    return spanList;
  }
}
