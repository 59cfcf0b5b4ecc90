/*
 * Declares a contract over WorkSpec records keyed by String id. Its lookups return a WorkSpec,
 * lists of WorkSpecs, ids, id-state pairs or Data, a single state, or int counts. Other methods
 * take a WorkSpec, Data for an id, a State applied to varargs ids, or a long time.
 */
package androidx.work.impl.model;

import android.annotation.SuppressLint;

import androidx.work.Data;
import androidx.work.WorkInfo;

import java.util.List;

@SuppressLint("UnknownNullness")
public interface f {
    void a(String id);

    int b(WorkInfo.State state, String... ids);

    int c(String id, long time);

    List<WorkSpec.IdAndState> d(String id);

    List<WorkSpec> e(long time);

    List<WorkSpec> f(int count);

    void g(WorkSpec workSpec);

    List<WorkSpec> h();

    void i(String id, Data data);

    List<WorkSpec> j();

    boolean k();

    List<String> l(String id);

    WorkInfo.State m(String id);

    WorkSpec n(String id);

    int o(String id);

    List<Data> p(String id);

    int q(String id);

    void r(String id, long time);

    List<WorkSpec> s(int count);

    int t();
}
