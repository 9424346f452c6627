package app.model3

import app.text.sanitize.ClassId
import app.text.sanitize.Name

interface ClassIdNamed: Named {
    /**
     * Non-null here, unlike ClassLikeDeclaration.classId.
     */
    val classId: ClassId
    val shortName: Name
}
