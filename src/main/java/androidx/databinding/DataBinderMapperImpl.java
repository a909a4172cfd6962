package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by name; the data-binding compiler would generate it. It
 * hands each layout to the app's mapper and the adapters library's.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    /**
     * Registers the app's mapper when DataBindingUtil creates this one.
     */
    DataBinderMapperImpl() {
        addMapper(new com.zaltavex.DataBinderMapperImpl());
    }
}
