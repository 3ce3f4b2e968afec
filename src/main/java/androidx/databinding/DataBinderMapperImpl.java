package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name (normally generated): it merges the app's mapper,
 * which brings in the adapters library's.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new cz.jalmevel.widgets_sample2.DataBinderMapperImpl());
  }
}
