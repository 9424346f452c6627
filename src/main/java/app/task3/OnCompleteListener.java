/*
 * Callback interface that receives a finished Task through onComplete.
 */
package app.task3;

import androidx.annotation.NonNull;

public interface OnCompleteListener<TResult> {

    void onComplete(@NonNull Task<TResult> task);

}
