package app.model3

import app.text.sanitize.FqName
import app.text.sanitize.Name

interface ClassContainer: Annotated, Element {
    val fqName: FqName
    val subclasses: Collection<ClassContainer>
    /**
     * Filtering is by name only; the predicate never sees the class itself.
     */
    fun getMembersFiltered(predicate: (Name) -> Boolean): Collection<ClassDescriptorModel>
}
