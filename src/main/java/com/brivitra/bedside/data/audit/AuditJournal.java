package com.brivitra.bedside.data.audit;

import java.util.ArrayList;

/**
 * Ordered list of batches that holds no state of its own. Each batch is kept as its plain list of
 * entries: that is what survives a round trip through JSON, and the entries carry the batch's
 * identity.
 */
public class AuditJournal extends ArrayList<ArrayList<AuditEntry>>
{
}
