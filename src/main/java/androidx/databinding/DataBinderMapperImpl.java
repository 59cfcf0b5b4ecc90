package androidx.databinding;

/**
 * The mapper DataBindingUtil looks up: the app module's mapper with its dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.brivitra.bedside.DataBinderMapperImpl());
    }
}
