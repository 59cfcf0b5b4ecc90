package com.brivitra.bedside.data.audit;

import java.util.ArrayList;

/**
 * Ordered list of batches that holds no state of its own.
 */
public class AuditJournal extends ArrayList<AuditBatch>
{
}
