/*
 * Stand-in for the RxPermissions 2 library (not served by the package registries here): the
 * members the app calls, written from its callers. Permissions are really checked, and requested
 * through a headless fragment when not yet granted.
 */
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class Permission(
    @JvmField val name: String,
    @JvmField val granted: Boolean,
    @JvmField val shouldShowRequestPermissionRationale: Boolean
)

class RxPermissions(private val activity: FragmentActivity) {

    /** One Permission per name, in the order given; names not yet granted are asked for. */
    fun requestEach(vararg permissions: String): Observable<Permission> =
        Observable.fromArray(*permissions).concatMap { name ->
            if (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
                Observable.just(Permission(name, true, false))
            } else {
                // Each missing permission gets its own system request, one after another, whereas
                // RxPermissions asks for all the missing ones in a single request.
                fragment().request(name)
            }
        }

    /** One Permission for all names: granted when every one is, rationale when any may be asked again. */
    fun requestEachCombined(vararg permissions: String): Observable<Permission> =
        requestEach(*permissions).toList().toObservable().map { all ->
            Permission(all.joinToString { it.name }, all.all { it.granted }, all.any { it.shouldShowRequestPermissionRationale })
        }

    private fun fragment(): PermissionsFragment {
        val fm = activity.supportFragmentManager
        return fm.findFragmentByTag(TAG) as PermissionsFragment?
            ?: PermissionsFragment().also { fm.beginTransaction().add(it, TAG).commitNow() }
    }

    class PermissionsFragment : Fragment() {
        private val subjects = HashMap<String, PublishSubject<Permission>>()

        fun request(name: String): Observable<Permission> {
            val subject = PublishSubject.create<Permission>()
            subjects[name] = subject
            @Suppress("DEPRECATION")
            requestPermissions(arrayOf(name), REQUEST_CODE)
            return subject
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            for (i in permissions.indices) {
                val subject = subjects.remove(permissions[i]) ?: continue
                val granted = grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED
                @Suppress("DEPRECATION")
                subject.onNext(Permission(permissions[i], granted, !granted && shouldShowRequestPermissionRationale(permissions[i])))
                subject.onComplete()
            }
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
        const val REQUEST_CODE = 42
    }
}
