/*
 * Its package-private constructor registers a single child mapper, which every merged lookup then
 * consults.
 */
package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by name: it hands every lookup to the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.sydelor.btprint.DataBinderMapperImpl());
  }
}
