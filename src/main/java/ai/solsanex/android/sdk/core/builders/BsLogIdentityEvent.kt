/*
 * Builds and sends an identity event: callers chain setters for the action, user id and optional
 * user profile fields, then call build, which checks the required values and dispatches. On a
 * logout action, build only raises a shared logout flag before tracking. Any other action updates
 * the stored user id and, when a profile model is present, syncs it to the catalog before
 * tracking. The profile sync re-checks enum-named fields, converts country and language names to
 * ISO2 codes, and sends an update only when the model differs from the one last persisted.
 */
package ai.solsanex.android.sdk.core.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.catalog_models.CatalogSubject
import ai.solsanex.android.sdk.core.catalog_models.UserCatalogModel
import ai.solsanex.android.sdk.core.catalog_models.internal_catalog_models.InternalUserModel
import ai.solsanex.android.sdk.core.event_models.IdentifyObject
import ai.solsanex.android.sdk.core.event_types.CoreEventType
import ai.solsanex.android.sdk.core.event_types.CountryCode
import ai.solsanex.android.sdk.core.event_types.EducationalLevel
import ai.solsanex.android.sdk.core.event_types.IdentityAction
import ai.solsanex.android.sdk.core.event_types.LanguageCode
import ai.solsanex.android.sdk.core.retrofit.data.PaperObject
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.utils.ExceptionManager
import android.content.Context
import com.google.gson.Gson

class BsLogIdentityEvent {

    /**
     * userPropModel starts null and every profile setter writes through userPropModel?., so calls
     * like setCity or setCountry do nothing unless setUserModel has been called first.
     */
    data class Builder(
        private var context: Context? = null,
        var identity_action: String? = null,
        var app_user_id: String? = null,
        private var meta: Any? = null,
        private var update_immediately: Boolean = CoreConstants.updateImmediately,
        var userPropModel: UserCatalogModel? = null
    ) {
        /**
         * build rejects a builder whose context is missing before any other check, so init must
         * run before build.
         */
        fun init(context: Context) = apply {
            this.context = context
        }

        /*
         * Identity log
         * */

        fun setIdentifyAction(identity_action: IdentityAction) = apply {
            this.identity_action = identity_action.name
        }

        /**
         * Only an exact, case-sensitive match to an IdentityAction constant name is stored; any
         * other string goes to ExceptionManager.throwEnumException and the field is not assigned.
         */
        fun setIdentifyAction(identity_action: String) = apply {
            if (IdentityAction.values().any { it.name == identity_action }) {
                this.identity_action = identity_action
            } else {
                ExceptionManager.throwEnumException(IdentityAction::class.java.simpleName)
            }
        }

        fun setAppUserId(app_user_id: String) = apply {
            this.app_user_id = app_user_id
        }

        fun setMeta(meta: Any?) = apply {
            this.meta = meta
        }

        /**
         * The default is read from CoreConstants.updateImmediately when the builder is
         * constructed, not when build runs.
         */
        fun updateImmediately(update_immediately: Boolean) = apply {
            this.update_immediately = update_immediately
        }

        /*
         * Starting user content catalog props
         * */
        fun setCountry(country: CountryCode) = apply {
            userPropModel?.country = country.name
        }

        /**
         * A null country is ignored and keeps any earlier value. A valid name is stored as given;
         * the catalog update sends its ISO2 code.
         */
        fun setCountry(country: String?) = apply {
            if (country != null) {
                if (CountryCode.values().any { it.name == country }) {
                    userPropModel?.country = country
                } else {
                    ExceptionManager.throwEnumException(CountryCode::class.java.simpleName)
                }
            }
        }

        fun setRegion(region_state: String?) = apply {
            userPropModel?.region_state = region_state
        }

        fun setCity(city: String?) = apply {
            userPropModel?.city = city
        }

        fun setWorkplace(workplace: String?) = apply {
            userPropModel?.workplace = workplace
        }

        fun setProfession(profession: String?) = apply {
            userPropModel?.profession = profession
        }

        fun setZipCode(zipcode: String?) = apply {
            userPropModel?.zipcode = zipcode
        }

        fun setLanguage(language: LanguageCode) = apply {
            userPropModel?.language = language.name
        }

        /**
         * Like setCountry: null is ignored, and a valid name is stored as given.
         */
        fun setLanguage(language: String?) = apply {
            if (language != null) {
                if (LanguageCode.values().any { it.name == language }) {
                    userPropModel?.language = language
                } else {
                    ExceptionManager.throwEnumException(LanguageCode::class.java.simpleName)
                }
            }
        }

        fun setExperience(experience: String?) = apply {
            userPropModel?.experience = experience
        }

        fun setEducationalLevel(education_level: EducationalLevel) = apply {
            userPropModel?.education_level = education_level.name
        }

        /**
         * As with setLanguage, null leaves any earlier value, and a name matching no
         * EducationalLevel constant goes to throwEnumException.
         */
        fun setEducationalLevel(education_level: String?) = apply {
            if (education_level != null) {
                if (EducationalLevel.values().any { it.name == education_level }) {
                    userPropModel?.education_level = education_level
                } else {
                    ExceptionManager.throwEnumException(EducationalLevel::class.java.simpleName)
                }
            }
        }

        fun setUserModel(userCatalogModelItem: UserCatalogModel) = apply {
            this.userPropModel = userCatalogModelItem
        }

        /**
         * A null string keeps the current model, while a non-null JSON string replaces the whole
         * model, discarding fields set earlier through the single-field setters.
         */
        fun setUserModel(userModelItem: String?) = apply {
            if (userModelItem != null) {
                this.userPropModel =
                    Gson().fromJson(userModelItem, UserCatalogModel::class.java)
            }
        }

        fun build(): Builder {
            // Checks run in order and only the first failing one is reported: context, then
            // app_user_id, then identity_action; an empty string counts as missing because
            // isNullOrEmpty treats it like null.
            when {
                context == null -> {
                    ExceptionManager.throwInitException()
                }

                app_user_id.isNullOrEmpty() -> {
                    ExceptionManager.throwIsRequiredException("app_user_id")
                }

                identity_action.isNullOrEmpty() -> {
                    ExceptionManager.throwIsRequiredException(IdentityAction::class.java.simpleName)
                }

                else -> {
                    // For "logout" the user id update and catalog sync are skipped, but the
                    // identify event below is still tracked.
                    if (identity_action == IdentityAction.logout.name) {
                        CoreConstants.logoutEvent = true
                    } else {
                        val solsanexInstance = SolsanexLog()
                        solsanexInstance.updateUserId(context!!, app_user_id!!)

                        //Catalog
                        if (userPropModel != null) {
                            updateUserCatalog()
                        }
                    }

                    // Every action that passes validation reaches this point, and its name is
                    // wrapped in IdentifyObject and tracked as the identify event type under
                    // CoreConstants.contentBlockName.
                    val identityObject = IdentifyObject(identity_action!!)
                    val solsanexInstance = SolsanexLog()
                    solsanexInstance.track(
                        context!!,
                        CoreConstants.contentBlockName,
                        CoreEventType.identify.name,
                        identityObject,
                        update_immediately
                    )
                }
            }
            return this
        }

        private fun updateUserCatalog() {
            // Models set through setUserModel bypass the enum checks, so these calls route an
            // invalid name to throwEnumException before the valueOf calls below, which would
            // otherwise throw IllegalArgumentException.
            setCountry(userPropModel!!.country)
            setLanguage(userPropModel!!.language)
            setEducationalLevel(userPropModel!!.education_level)

            val storedUserModel = PaperObject.readUserModel()

            // The outgoing model takes its id from app_user_id, maps country and language names to
            // their ISO2 codes, passes several fields through CoreConstants.checkIfNull, and fills
            // timezone from CoreConstants.getUserTimeZone on each call.
            val internalUserModel = InternalUserModel(
                id = app_user_id!!,
                name = CoreConstants.checkIfNull(userPropModel!!.name),
                country = userPropModel!!.country?.let { CountryCode.valueOf(it).countryISO2Code },
                region_state = userPropModel!!.region_state,
                city = userPropModel!!.city,
                workplace = userPropModel!!.workplace,
                profession = userPropModel!!.profession,
                zipcode = userPropModel!!.zipcode,
                language = CoreConstants.checkIfNull(userPropModel!!.language?.let { LanguageCode.valueOf(it).languageISO2Code }),
                experience = CoreConstants.checkIfNull(userPropModel!!.experience),
                education_level = CoreConstants.checkIfNull(userPropModel!!.education_level),
                timezone = CoreConstants.getUserTimeZone(),
                organization = userPropModel!!.organization
            )

            // The caller's UserCatalogModel is compared with the persisted one, not
            // internalUserModel, so a timezone change by itself does not cause a catalog update.
            if (userPropModel != storedUserModel) {
                // The model is persisted before the catalog call, so a later build with an equal
                // model skips the update even if this call did not complete.
                PaperObject.writeUserModel(userPropModel!!)

                val solsanexInstance = SolsanexLog()
                solsanexInstance.updateCatalogItem(CatalogSubject.user, internalUserModel)
            }
        }
    }
}
