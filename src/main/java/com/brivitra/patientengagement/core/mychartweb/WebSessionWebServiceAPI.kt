package com.brivitra.patientengagement.core.mychartweb

import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI
import com.brivitra.patientengagement.core.model.PEOrganizationInfo
import com.brivitra.patientengagement.core.webservice.WebServiceRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object WebSessionWebServiceAPI {

    private val webService: MyChartWebApi = GeneratedWebSessionWebServiceAPI.getInstance()

    /**
     * Builds a WebServiceRequest to get a login token, or returns null when there is no user.
     *
     * @param args The request arguments, such as user/patient/encounter context and parameters.
     * @param peOrganization The PE organization info to include in the request.
     * @param useH2GMYChartFullSiteAccessToken If true, uses the full site access token type.
     * @param usePinchToZoomTokenType If true and the full site token type is not used, uses the standard token type.
     */
    @JvmStatic
    fun getLoginToken(
        args: MyChartWebArgs,
        peOrganization: PEOrganizationInfo?,
        useH2GMYChartFullSiteAccessToken: Boolean,
        usePinchToZoomTokenType: Boolean,
    ): WebServiceRequest<GetLoginTokenResponse>? {
        args.userContext.user ?: return null

        val mutableParameters = args.parameters.orEmpty().toMutableList()

        // Extra parameters go after the caller's, in this order: version, samltoken (only when the
        // authentication component has a session id), then lang.
        mutableParameters.add(Parameter("GenericMOViewVersion", "11.3"))
        (ComponentAPIProvider.getComponent(ComponentAPIKey.Authentication, IAuthenticationComponentAPI::class.java))?.sessionId
            ?.let {
                mutableParameters.add(Parameter("samltoken", it))
            }
        // lang takes the user's sessionId, or an empty value when it is null.
        mutableParameters.add(Parameter("lang", args.userContext.user?.sessionId.orEmpty()))

        // Full site wins over pinch-to-zoom. If both flags are true the type is FullSite "4". If
        // both are false it is MobileJump "2".
        val accessType = when {
            useH2GMYChartFullSiteAccessToken -> {
                LoginTokenAccessType.FullSite
            }
            usePinchToZoomTokenType -> {
                LoginTokenAccessType.Standard
            }
            else -> {
                LoginTokenAccessType.MobileJump
            }
        }

        // With no organization info, domain and organizationId are empty and both flags are false.
        val domain = args.userContext.organization?.domain.orEmpty()
        val isExternalOrg = peOrganization?.isExternal ?: false
        val organizationId = peOrganization?.organizationId.orEmpty()
        val isOrgHidden = peOrganization?.isHidden ?: false

        // Context precedence is encounter, then patient, then user, even when several are set.
        return when {
            args.encounterContext != null -> {
                webService.getEncounterLoginToken(args.encounterContext, args.url, mutableParameters, accessType.rawValue, domain, isExternalOrg, organizationId, isOrgHidden)
            }
            args.patientContext != null -> {
                webService.getPatientLoginToken(args.patientContext, args.url, mutableParameters, accessType.rawValue, domain, isExternalOrg, organizationId, isOrgHidden)
            }
            else -> {
                webService.getUserLoginToken(args.userContext, args.url, mutableParameters, accessType.rawValue, domain, isExternalOrg, organizationId, isOrgHidden)
            }
        }.apply {
            // Runs on whichever request the branch built, so every login-token request runs on
            // the shared executor.
            setUseAsyncExecutor(true)
        }
    }

    @JvmStatic
    suspend fun getLoginTokenAsync(args: MyChartWebArgs, peOrganization: PEOrganizationInfo? = null, useH2GMYChartFullSiteAccessToken: Boolean = false, usePinchToZoomTokenType: Boolean = false): GetLoginTokenResponse? =
        withContext(Dispatchers.IO) {
            // A null request, meaning no user, returns null without any network call. The timeout
            // must be set before run() starts the request.
            getLoginToken(args, peOrganization, useH2GMYChartFullSiteAccessToken, usePinchToZoomTokenType)?.apply { setTimeout(3000) }?.let {
                // Errors also resume with null, so callers cannot tell a failed call from a
                // missing user.
                suspendCoroutine { continuation ->
                    it.setSuccessCallback {
                        continuation.resume(it)
                    }.setErrorCallback {
                        continuation.resume(null)
                    }.run()
                }
            }
        }


    @JvmStatic
    fun requestMyChartUrl(args: MyChartWebArgs): WebServiceRequest<GetMyChartUrlResponse>? {
        // Return null if there is no user.
        args.userContext.user ?: return null

        val mutableParameters = args.parameters.orEmpty().toMutableList()

        mutableParameters.add(Parameter("GenericMOViewVersion", "11.3"))

        mutableParameters.add(Parameter("lang", args.userContext.user?.sessionId.orEmpty()))

        val domain = args.userContext.organization?.domain.orEmpty()
        // Always MobileJump, with no organization fields and no samltoken, unlike getLoginToken.
        return when {
            args.encounterContext != null -> {
                webService.getEncounterMyChartUrl(args.encounterContext, args.url, domain, LoginTokenAccessType.MobileJump.rawValue, mutableParameters)
            }
            args.patientContext != null -> {
                webService.getPatientMyChartUrl(args.patientContext, args.url, domain, LoginTokenAccessType.MobileJump.rawValue, mutableParameters)
            }
            else -> {
                webService.getUserMyChartUrl(args.userContext, args.url, domain, LoginTokenAccessType.MobileJump.rawValue, mutableParameters)
            }
        }
    }

    @JvmStatic
    suspend fun requestMyChartUrlAsync(args: MyChartWebArgs): GetMyChartUrlResponse? =
        withContext(Dispatchers.IO) {
            requestMyChartUrl(args)?.apply { setTimeout(3000) }?.let {
                suspendCoroutine { continuation ->
                    it.setSuccessCallback {
                        continuation.resume(it)
                    }.setErrorCallback {
                        continuation.resume(null)
                    }.run()
                }
            }
        }


    /**
     * The rawValue string is sent as the access type argument.
     */
    private enum class LoginTokenAccessType(val rawValue: String) {
        Standard("7"),
        FullSite("4"),
        MobileJump("2")
    }
}
