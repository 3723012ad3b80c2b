/*
 * Builds gutter markers that link Spring bean classes, bean methods and programmatically
 * registered beans to their declarations, injection points and the Spring beans view.
 * collectSlowLineMarkers is the entry point: it maps each identifier to its UAST parent and sends
 * it to a dumb-mode path or a smart-mode path, depending on whether indexes are ready. The smart
 * path handles methods, classes and call expressions. Class markers are collected into a local
 * list, grouped by anchor element and merged where they share one. Navigation targets are wrapped
 * in lazy values, so bean resolution is deferred until the marker asks for them. The dumb path
 * only matches annotation short names and emits markers whose handlers report the blocked action.
 */
package com.intellij.spring.gutter;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.MergeableLineMarkerInfo;
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo;
import com.intellij.ide.SelectInContext;
import com.intellij.ide.SelectInManager;
import com.intellij.ide.SelectInTarget;
import com.intellij.ide.SmartSelectInContext;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.microservices.jvm.gutter.DumbAwareLineMarkerUtilsKt;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.DumbModeBlockedFunctionality;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.IndexNotReadyException;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.util.Pair;
import com.intellij.pom.PomTarget;
import com.intellij.pom.PomTargetPsiElement;
import com.intellij.psi.DelegatePsiTarget;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.semantic.SemService;
import com.intellij.spring.CommonSpringModel;
import com.intellij.spring.SpringApiIcons;
import com.intellij.spring.SpringBundle;
import com.intellij.spring.SpringLocalModelFactory;
import com.intellij.spring.contexts.model.LocalAnnotationModel;
import com.intellij.spring.contexts.model.SpringModel;
import com.intellij.spring.contexts.model.visitors.CommonSpringModelVisitorContext;
import com.intellij.spring.contexts.model.visitors.SpringModelVisitors;
import com.intellij.spring.gutter.groups.SpringGroupLineMarker;
import com.intellij.spring.gutter.groups.SpringGutterIconBuilder;
import com.intellij.spring.impl.SpringAutoConfiguredModels;
import com.intellij.spring.java.SpringJavaClassInfo;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanBasedOnPsi;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.SpringBeanPsiTarget;
import com.intellij.spring.model.jam.javaConfig.SpringJavaBean;
import com.intellij.spring.model.jam.javaConfig.SpringOldJavaConfigurationUtil;
import com.intellij.spring.model.jam.qualifiers.SpringJamQualifier;
import com.intellij.spring.model.jam.stereotype.SpringImport;
import com.intellij.spring.model.jam.stereotype.SpringStereotypeElement;
import com.intellij.spring.model.jam.utils.SpringJamUtils;
import com.intellij.spring.model.utils.SpringAutowireUtil;
import com.intellij.spring.model.utils.SpringCommonUtils;
import com.intellij.spring.model.utils.SpringModelUtils;
import com.intellij.spring.toolWindow.SpringBeansViewSelectInTarget;
import com.intellij.util.ArrayUtil;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UAnnotated;
import org.jetbrains.uast.UAnnotation;
import org.jetbrains.uast.UCallExpression;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UIdentifier;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UastUtils;

/**
 * Implementing DumbAware lets this annotator run while indexes are being built, which is why
 * collectSlowLineMarkers has a separate dumb-mode branch.
 */
public final class SpringBeanAnnotator extends SpringAnnotatorBase implements DumbAware {
  @Override
  public String getId() {
    return "SpringBeanAnnotator";
  }

  @Override
  public String getName() {
    return SpringBundle.message("spring.core.bean.annotator.name");
  }

  @NotNull
  @Override
  public Icon getIcon() {
    return SpringApiIcons.SpringBean;
  }

  /**
   * The two branches are exclusive: a class that looks like a stereotype bean is never treated as
   * an XML-mapped bean, even if it is both.
   */
  @Override
  protected void annotateClass(@NotNull Collection<? super RelatedItemLineMarkerInfo<?>> result, @NotNull UClass uClass,
                               @NotNull PsiElement identifier) {
    PsiClass psiClass = uClass.getJavaPsi();
    // Classes that cannot be beans get no markers at all.
    if (!SpringCommonUtils.isSpringBeanCandidateClass(psiClass)) {
      return;
    }

    if (looksLikeStereotypeBean(psiClass)) {
      // A class carrying any of the boot annotations gets no markers from this branch, not even
      // the autowired-candidates or Spring-view ones.
      if (AnnotationUtil.isAnnotated(psiClass, SpringAutoConfiguredModels.bootAnnotations, AnnotationUtil.CHECK_TYPE)) {
        return;
      }

      // Collects related model elements lazily. These are mapped beans of the accepted kinds,
      // stereotype configuration beans found in each search-scope module, and configurations that
      // import this class.
      NotNullLazyValue<Collection<? extends CommonModelElement>> targets = NotNullLazyValue.lazy(() -> {
        List<CommonModelElement> beanElements = new SmartList<>();

        @NotNull List<SpringBeanPointer<?>> mappedBeans = SpringJavaClassInfo.getSpringJavaClassInfo(psiClass).resolve().getAllBeans();
        for (SpringBeanPointer<?> mappedBean : mappedBeans) {
          CommonSpringBean bean = mappedBean.getSpringBean();
          if (bean instanceof SpringJavaBean ||
              bean instanceof SpringBeanBasedOnPsi ||
              bean instanceof SpringStereotypeElement element && !psiClass.isEquivalentTo(element.getPsiElement())) {
            beanElements.add(bean);
          }
        }

        CommonSpringModel model = SpringModelUtils.getInstance().getPsiClassSpringModel(psiClass);
        Module module = ModuleUtilCore.findModuleForPsiElement(psiClass);
        if (module != null) {
          Collection<Module> searchScopeModules = SpringAutowireUtil.getSpringSearchScopeModule(module);
          // An empty search scope falls back to the class's own module, so the stereotype lookup
          // below runs at least once.
          if (searchScopeModules.isEmpty()) {
            searchScopeModules.add(module);
          }
          for (Module searchScopeModule : searchScopeModules) {
            ContainerUtil.addAllNotNull(beanElements, SpringJamUtils.getInstance().findStereotypeConfigurationBeans(model, mappedBeans, searchScopeModule));
          }

          // Import lookups run only when the class belongs to a module; a class outside any module
          // gets only the mapped beans.
          ContainerUtil.addAllNotNull(beanElements, getImportConfigurations(model, psiClass));
        }
        return beanElements;
      });

      // Configuration classes and their meta-annotated forms skip the autowired-candidates marker;
      // other stereotype beans navigate to the places where their type is injected.
      if (!SpringCommonUtils.isConfigurationOrMeta(psiClass)) {
        PsiClassType classType = JavaPsiFacade.getInstance(psiClass.getProject()).getElementFactory().createType(psiClass);
        result.add(SpringAutowiredAnnotator.getNavigateToAutowiredCandidatesBuilder(psiClass, classType).createSpringGroupLineMarkerInfo(identifier));
      }
      addSpringJavaBeanGutterIcon(result, identifier, targets, SpringApiIcons.Gutter.SpringBean);
      // The Spring-view marker needs a module. Its targets use getBeans rather than getAllBeans,
      // sorted for display, so it can list fewer beans than the bean marker.
      if (ModuleUtilCore.findModuleForPsiElement(identifier) != null) {
        addShowInSpringViewGutterIcon(result, identifier, NotNullLazyValue.lazy(()-> {
          List<SpringBeanPointer<?>> mappedBeans = new ArrayList<>(SpringJavaClassInfo.getSpringJavaClassInfo(psiClass).resolve().getBeans());
          mappedBeans.sort(SpringBeanPointer.DISPLAY_COMPARATOR);
          return mappedBeans;
        }));
      }
    }
    else if (isXmlMappedBean(psiClass)) {
      // XML-mapped classes navigate to their DOM bean definitions, sorted by the display
      // comparator.
      NotNullLazyValue<Collection<? extends SpringBeanPointer<?>>> targets = NotNullLazyValue.lazy(() ->
        ContainerUtil.sorted(SpringJavaClassInfo.getSpringJavaClassInfo(psiClass).resolve().getMappedDomBeans(),
                             SpringBeanPointer.DISPLAY_COMPARATOR));
      addSpringBeanGutterIcon(result, identifier, targets);
      if (ModuleUtilCore.findModuleForPsiElement(identifier) != null) {
        // The same lazy targets feed both markers, so the sorted list is built at most once for
        // them.
        addShowInSpringViewGutterIcon(result, identifier, targets);
      }
    }
  }

  @Override
  public void collectSlowLineMarkers(@NotNull List<? extends PsiElement> elements, @NotNull Collection<? super LineMarkerInfo<?>> result) {
    // The project, the dumb state and the module all come from the first element and are reused
    // for every element in the list. An empty list or a project without Spring yields nothing.
    PsiElement first = ContainerUtil.getFirstItem(elements);
    if (first == null || !SpringCommonUtils.isSpringConfigured(first.getProject())) {
      return;
    }
    boolean isDumb = DumbService.isDumb(first.getProject());
    Module module = DumbAwareLineMarkerUtilsKt.findModuleForElement(first, isDumb);
    for (int i = 0, size = elements.size(); i < size; i++) {
      PsiElement element = elements.get(i);
      // Elements without a matching UAST parent, such as identifiers that do not name a class,
      // method or call, are skipped.
      UElement uElement = DumbAwareLineMarkerUtilsKt.getUParentForIdentifierDumbAware(element, isDumb);
      if (uElement != null) {
        if (isDumb) {
          annotateInDumbMode(module, uElement, element, result);
        }
        else {
          annotateInSmartMode(module, uElement, element, result);
        }
      }
    }
  }

  /**
   * A null module is tolerated: the Spring-configured check is then skipped and methods and
   * classes are still annotated, but call expressions need a module.
   */
  private void annotateInSmartMode(@Nullable Module module,
                                   @NotNull UElement uElement,
                                   @NotNull PsiElement element,
                                   @NotNull Collection<? super LineMarkerInfo<?>> result) {
    if (module != null && !SpringCommonUtils.isSpringConfigured(module)) {
      return;
    }

    if (uElement instanceof UMethod) {
      annotateMethod((UMethod)uElement, result);
    }
    else if (uElement instanceof UClass uClass) {
      UElement anchor = uClass.getUastAnchor();
      // Only the identifier that is the class's own anchor triggers class markers, so the other
      // identifiers inside the class do not annotate it again.
      if (anchor == null || anchor.getSourcePsi() != element) {
        return;
      }

      List<LineMarkerInfo<?>> classMarkers = new ArrayList<>();
      annotateClass(classMarkers, uClass);

      annotateExtensions(classMarkers, uClass, element);

      if (!classMarkers.isEmpty()) {
        // A linked multimap keeps markers in the order they were created within each anchor
        // element, so merged output has a stable order.
        MultiMap<PsiElement, MergeableLineMarkerInfo<?>> groups = MultiMap.createLinked();
        for (LineMarkerInfo<?> marker : classMarkers) {
          // A marker that cannot be merged is reported as an error and dropped, not added to the
          // result.
          if (!(marker instanceof MergeableLineMarkerInfo<?>)) {
            Logger.getInstance(getClass()).error("All SpringBeanAnnotator line markers must implement MergeableLineMarkerInfo");
          }
          else {
            PsiElement markerElement = marker.getElement();
            if (markerElement != null) {
              groups.putValue(markerElement, (MergeableLineMarkerInfo)marker);
            }
          }
        }

        for (Map.Entry<PsiElement, Collection<MergeableLineMarkerInfo<?>>> entry: groups.entrySet()) {
          // A lone marker on an element is passed through as is; for example, two markers on the
          // class name become one merged icon, while a single marker stays unchanged.
          if (entry.getValue().size() == 1) {
            result.addAll(entry.getValue());
          }
          else {
            // Markers on the same element are merged into one
            result.addAll(MergeableLineMarkerInfo.merge(new ArrayList<>(entry.getValue()), 11));
          }
        }
      }
    }
    else if (module != null && uElement instanceof UCallExpression callExpression) {
      annotateRegisteredBean(callExpression, element, module, result);
    }
  }

  /**
   * Adds an autowired-candidates marker to a call expression that registers a bean in the local
   * annotation model of its enclosing bean-candidate class. Calls outside a class, or outside a
   * bean candidate class, get nothing.
   */
  private static void annotateRegisteredBean(UCallExpression expression,
                                             PsiElement identifier,
                                             @NotNull Module module,
                                             Collection<? super LineMarkerInfo<?>> result) {
    UClass uClass = UastUtils.getParentOfType(expression, UClass.class);
    if (uClass == null) {
      return;
    }
    PsiClass psiClass = uClass.getJavaPsi();
    if (!SpringCommonUtils.isSpringBeanCandidateClass(psiClass)) {
      return;
    }
    LocalAnnotationModel model =
      SpringLocalModelFactory.getInstance().getOrCreateLocalAnnotationModel(psiClass, module,
                                                                            Collections.emptySet(), false);
    if (model == null) {
      return;
    }

    PsiElement element = expression.getSourcePsi();
    // The bean is matched by identity between its PSI element and the call's source PSI, so only
    // the exact registration call is annotated.
    SpringBeanPointer<?> pointer = ContainerUtil.find(model.getLocalBeans(), bean -> {
      CommonSpringBean springBean = bean.getSpringBean();
      return springBean instanceof CommonModelElement.PsiBase psiBase && psiBase.getPsiElement() == element;
    });
    if (pointer != null) {
      SpringGutterIconBuilder<PsiElement> builder =
        SpringAutowiredAnnotator.getNavigateToAutowiredCandidatesBuilder(
          identifier, () -> pointer.getSpringBean().getBeanType(),
          (currentModule) -> (currentOwner) -> {
            SpringJamQualifier qualifier = SpringAutowireUtil.getQualifier(currentOwner);
            if (qualifier == null) {
              return true;
            }
            String value = qualifier.getQualifierValue();
            CommonSpringBean bean = pointer.getSpringBean();
            return Objects.equals(bean.getBeanName(), value) || ArrayUtil.contains(value, bean.getAliases());
          });
      result.add(builder.createSpringGroupLineMarkerInfo(identifier));
    }
  }

  /**
   * Stricter than the smart path: without a module or without Spring configured in it, nothing is
   * added. Matching relies on annotation short names only, since resolution needs indexes.
   */
  private static void annotateInDumbMode(@Nullable Module module,
                                         @NotNull UElement uElement,
                                         @NotNull PsiElement psiIdentifier,
                                         @NotNull Collection<? super LineMarkerInfo<?>> result) {
    if (module == null || !SpringCommonUtils.isSpringConfigured(module)) {
      return;
    }
    if (uElement instanceof UClass) {
      // At most one marker is added per class: the first annotation whose short name is a
      // component name produces it, and the method returns.
      for (UAnnotation annotation : getAnnotationsInDumbMode(((UClass)uElement))) {
        UIdentifier id;
        try {
          id = annotation.getUastAnchor();
        }
        catch (IndexNotReadyException e) {
          // noop
          continue;
        }
        if (id != null) {
          PsiElement idSourcePsi = id.getSourcePsi();
          if (idSourcePsi != null && SpringDumbModeLineMarkers.COMPONENT_ANNOTATION_SHORTNAMES.contains(id.getName())) {
            // Annotations listed as targets carry the marker on their own name; other component
            // annotations place it on the class identifier.
            PsiElement target = SpringDumbModeLineMarkers.ANNOTATION_TARGET_SHORTNAMES.contains(id.getName()) ? idSourcePsi : psiIdentifier;
            // The handler does not navigate; it reports that going to injection points is blocked
            // while indexes are built.
            result.add(new LineMarkerInfo<>(target, target.getTextRange(),
                                            SpringGroupLineMarker.SPRING_MERGED_LINE_MARKER_ICON,
                                            (element) -> SpringBundle.message("gutter.navigate.to.autowired.candidates.title"),
                                            SpringDumbModeLineMarkers.getDumbNavigationHandler(DumbModeBlockedFunctionality.GotoInjectionPoints),
                                            SpringGutterIconBuilder.DEFAULT_GUTTER_ICON_ALIGNMENT,
                                            SpringBundle.messagePointer("gutter.navigate.to.autowired.candidates.title")));
            return;
          }
        }
      }
    }
    else if (uElement instanceof UMethod) {
      // Unlike classes, every annotation on a method whose short name is the bean annotation adds
      // its own marker, and no early return stops the loop.
      List<UAnnotation> annotations = getAnnotationsInDumbMode((UMethod)uElement);
      for (UAnnotation annotation : annotations) {
        try {
          UIdentifier id = annotation.getUastAnchor();
          if (id != null) {
            PsiElement idSourcePsi = id.getSourcePsi();
            if (idSourcePsi != null) {
              String name = id.getName();
              if (SpringDumbModeLineMarkers.BEAN_ANNOTATION_SHORTNAME.equals(name)) {
                result.add(new LineMarkerInfo<>(idSourcePsi, idSourcePsi.getTextRange(),
                                                SpringApiIcons.Gutter.ShowAutowiredCandidates,
                                                (element) -> SpringBundle.message("gutter.navigate.to.autowired.candidates.title"),
                                                SpringDumbModeLineMarkers.getDumbNavigationHandler(DumbModeBlockedFunctionality.GotoBeanDeclarations),
                                                SpringGutterIconBuilder.DEFAULT_GUTTER_ICON_ALIGNMENT,
                                                SpringBundle.messagePointer("gutter.navigate.to.autowired.candidates.title")));

              }
            }
          }
        }
        catch (IndexNotReadyException e) {
          //noop
        }
      }
    }
  }

  /**
   * Returns an empty list when reading annotations needs indexes that are not ready, so callers
   * can iterate without handling the exception.
   */
  @NotNull
  private static List<UAnnotation> getAnnotationsInDumbMode(@NotNull UAnnotated uElement) {
    List<UAnnotation> uAnnotations;
    try {
      uAnnotations = uElement.getUAnnotations();
    }
    catch (IndexNotReadyException e) {
      uAnnotations = Collections.emptyList();
    }
    return uAnnotations;
  }

  /**
   * Lets registered extensions add class markers under the same candidate and bean-kind checks as
   * annotateClass, but without its boot-annotation exclusion. Each extension is called through
   * forEachExtensionSafe, so one extension failing does not stop the rest.
   */
  private static void annotateExtensions(@NotNull Collection<? super LineMarkerInfo<?>> result, UClass uClass, PsiElement element) {
    PsiClass psiClass = uClass.getJavaPsi();
    if (!SpringCommonUtils.isSpringBeanCandidateClass(psiClass)) {
      return;
    }

    if (looksLikeStereotypeBean(psiClass) || isXmlMappedBean(psiClass)) {
      BeanClassLineMarker.EP_NAME.forEachExtensionSafe((extension) -> extension.annotate(psiClass, element, result));
    }
  }

  /**
   * A direct or meta stereotype annotation answers true without resolving the class info;
   * otherwise the resolved mapping decides.
   */
  public static boolean looksLikeStereotypeBean(@NotNull PsiClass psiClass) {
    if (SpringCommonUtils.isStereotypeComponentOrMeta(psiClass)) {
      return true;
    }
    SpringJavaClassInfo.MappedBeanInfo mappedBeanInfo = SpringJavaClassInfo.getSpringJavaClassInfo(psiClass).resolve();
    return mappedBeanInfo.isStereotypeJavaBean();
  }

  /**
   * The cheap check for Spring XML in the resolve scope runs first, so classes without any XML
   * never resolve their class info here.
   */
  public static boolean isXmlMappedBean(@NotNull PsiClass psiClass) {
    if (!SpringCommonUtils.hasSpringXmlInResolveScope(psiClass)) {
      return false;
    }
    SpringJavaClassInfo.MappedBeanInfo mappedBeanInfo = SpringJavaClassInfo.getSpringJavaClassInfo(psiClass).resolve();
    return mappedBeanInfo.isMappedDomBean();
  }

  /**
   * Builds the marker that opens the Spring beans view. It is created without a goto-related
   * provider, and its click handler replaces plain navigation.
   */
  private static void addShowInSpringViewGutterIcon(Collection<? super RelatedItemLineMarkerInfo<?>> result,
                                                    PsiElement psiIdentifier,
                                                    NotNullLazyValue<Collection<? extends SpringBeanPointer<?>>> targets) {
    SpringGutterIconBuilder<SpringBeanPointer<?>> builder =
      SpringGutterIconBuilder.createBuilder(SpringApiIcons.Gutter.Spring, NavigationGutterIconBuilderUtil.BEAN_POINTER_CONVERTOR, null);
    builder.setTargets(targets)
      .setEmptyPopupText(SpringBundle.message("gutter.navigate.no.matching.beans"))
      .setPopupTitle(SpringBundle.message("spring.bean.class.navigate.choose.class.title"))
      .setTargetRenderer(SpringBeansPsiElementCellRenderer::new)
      .setTooltipText(SpringBundle.message("spring.bean.class.tooltip.show.in.description"));

    result.add(builder.createSpringGroupLineMarkerInfo(psiIdentifier, (e, elt) -> {
      if (elt == null) return;
      final PsiFile file = elt.getContainingFile();
      if (file == null) return;
      // Bean targets may be POM wrappers, so they are unwrapped to their navigation element before
      // the view selects them.
      SelectInContext context = new SmartSelectInContext(file, getElementToShowIn(elt));
      List<SelectInTarget> selectInTargets = SelectInManager.getInstance(context.getProject()).getTargetList();
      // If no Spring beans view target is registered, the click does nothing.
      SpringBeansViewSelectInTarget selectInTarget = ContainerUtil.findInstance(selectInTargets, SpringBeansViewSelectInTarget.class);
      if (selectInTarget != null) {
        selectInTarget.selectIn(context, true);
      }
    }));
  }

  /**
   * Only POM elements whose target is a Spring bean target or a delegate target are unwrapped; any
   * other element is returned unchanged.
   */
  private static PsiElement getElementToShowIn(PsiElement element) {
    if (element instanceof PomTargetPsiElement) {
      PomTarget target = ((PomTargetPsiElement)element).getTarget();
      if (target instanceof SpringBeanPsiTarget) {
        return ((SpringBeanPsiTarget)target).getNavigationElement();
      }
      if (target instanceof DelegatePsiTarget) {
        return ((DelegatePsiTarget)target).getNavigationElement();
      }
    }
    return element;
  }

  /**
   * Methods of classes that are not bean candidates in a Spring project, and methods with no
   * containing class, get no markers.
   */
  @Override
  protected void annotateMethod(@NotNull UMethod uMethod,
                                PsiElement identifier,
                                Collection<? super RelatedItemLineMarkerInfo<?>> result) {
    PsiMethod method = uMethod.getJavaPsi();
    PsiClass psiClass = method.getContainingClass();
    if (psiClass == null) return;

    if (SpringCommonUtils.isSpringBeanCandidateClassInSpringProject(psiClass)) {
      // External beans are looked up once here only to decide whether to add the marker, and again
      // lazily so the sorted list is built only when needed.
      List<SpringBeanPointer<?>> externalBeans = SpringOldJavaConfigurationUtil.findExternalBeans(method);
      if (!externalBeans.isEmpty()) {
        addSpringBeanGutterIcon(result, identifier, NotNullLazyValue.lazy(() -> {
          List<SpringBeanPointer<?>> sortedExternalBeans = SpringOldJavaConfigurationUtil.findExternalBeans(method);
          sortedExternalBeans.sort(SpringBeanPointer.DISPLAY_COMPARATOR);
          return sortedExternalBeans;
        }));
      }
      // Method-type markers are skipped for stereotype components and their meta forms; other
      // candidate classes show the roles their mapping assigns to the method.
      if (!SpringCommonUtils.isStereotypeComponentOrMeta(psiClass)) {
        final SpringJavaClassInfo.MappedBeanInfo info = SpringJavaClassInfo.getSpringJavaClassInfo(psiClass).resolve();
        Collection<Pair<PsiElement, SpringJavaClassInfo.SpringMethodType>> methodTypes = info.getMethodTypes(method);
        if (!methodTypes.isEmpty()) {
          addMethodTypesGutterIcon(result, method, methodTypes);
        }
      }
    }
  }

  /**
   * With exactly one target, the tooltip names that method type and a FACTORY method gets the
   * factory icon. With two or more targets, the generic tooltip and bean-method icon stay.
   */
  private static void addMethodTypesGutterIcon(Collection<? super RelatedItemLineMarkerInfo<?>> result,
                                               PsiMethod psiMethod,
                                               Collection<? extends Pair<PsiElement, SpringJavaClassInfo.SpringMethodType>> targets) {
    String tooltipText = SpringBundle.message("spring.bean.methods.tooltip.navigate.declaration");
    Icon icon = SpringApiIcons.Gutter.SpringBeanMethod;
    if (targets.size() == 1) {
      SpringJavaClassInfo.SpringMethodType methodType = targets.iterator().next().second;
      tooltipText = SpringBundle.message("spring.bean.method.tooltip.navigate.declaration", methodType.getName());
      if (methodType == SpringJavaClassInfo.SpringMethodType.FACTORY) {
        icon = SpringApiIcons.Gutter.FactoryMethodBean;
      }
    }
    SpringGutterIconBuilder<PsiElement> builder = SpringGutterIconBuilder.createBuilder(icon);
    // Pairs whose element is null are dropped from the targets.
    builder.setTargets(ContainerUtil.mapNotNull(targets, Pair::getFirst))
      .setTargetRenderer(SpringBeansPsiElementCellRenderer::new)
      .setPopupTitle(SpringBundle.message("spring.bean.class.navigate.choose.class.title"))
      .setTooltipText(tooltipText);
    // This marker sits on the method's own name identifier rather than the identifier passed to
    // annotateMethod, and is a plain marker rather than a group one. Without a name identifier,
    // nothing is added.
    PsiIdentifier identifier = psiMethod.getNameIdentifier();
    if (identifier != null) {
      result.add(builder.createLineMarkerInfo(identifier));
    }
  }

  /**
   * Unlike the Spring-view marker, this one is built with the autowired goto-related provider.
   */
  private static void addSpringBeanGutterIcon(Collection<? super RelatedItemLineMarkerInfo<?>> result,
                                              PsiElement psiIdentifier,
                                              NotNullLazyValue<Collection<? extends SpringBeanPointer<?>>> targets) {
    SpringGutterIconBuilder<SpringBeanPointer<?>> builder = SpringGutterIconBuilder.createBuilder(
      SpringApiIcons.Gutter.SpringBean, NavigationGutterIconBuilderUtil.BEAN_POINTER_CONVERTOR,
      NavigationGutterIconBuilderUtil.AUTOWIRED_BEAN_POINTER_GOTO_PROVIDER);
    builder.setTargets(targets)
      .setEmptyPopupText(SpringBundle.message("gutter.navigate.no.matching.beans"))
      .setPopupTitle(SpringBundle.message("spring.bean.class.navigate.choose.class.title"))
      .setTargetRenderer(SpringBeansPsiElementCellRenderer::new)
      .setTooltipText(SpringBundle.message("spring.bean.class.tooltip.navigate.declaration"));

    result.add(builder.createSpringGroupLineMarkerInfo(psiIdentifier));
  }

  /**
   * Finds configurations that import psiClass by visiting every model related to a SpringModel.
   * For each local annotation model, it checks the config class and each superclass except
   * java.lang.Object. A model without a module, or one that is not a SpringModel, yields an empty
   * list.
   */
  private static List<CommonModelElement> getImportConfigurations(@NotNull CommonSpringModel model, @NotNull PsiClass psiClass) {
    final Module module = model.getModule();
    if (module == null) return Collections.emptyList();

    final List<CommonModelElement> result = new SmartList<>();
    if (model instanceof SpringModel) {
      SpringModelVisitors.visitRecursionAwareRelatedModels(model, CommonSpringModelVisitorContext.context(p -> true, (m, p) -> {
        if (m instanceof LocalAnnotationModel) {
          PsiClass configClass = ((LocalAnnotationModel)m).getConfig();
          ContainerUtil.addIfNotNull(result, getImportConfiguration(configClass, psiClass));
          for (PsiClass superClass : InheritanceUtil.getSuperClasses(configClass)) {
            if (!"java.lang.Object".equals(superClass.getQualifiedName())) {
              ContainerUtil.addIfNotNull(result, getImportConfiguration(superClass, psiClass));
            }
          }
        }
        // Returning true keeps the visitor walking the remaining related models.
        return true;
      }));
    }
    return result;
  }

  /**
   * Returns the import element of candidate when its imported classes include importedPsiClass.
   * Otherwise it returns null, which callers drop through addIfNotNull.
   */
  private static CommonModelElement getImportConfiguration(final PsiClass candidate, final PsiClass importedPsiClass) {
    final SpringImport springImport =
      SemService.getSemService(candidate.getProject()).getSemElement(SpringImport.IMPORT_JAM_KEY, candidate);
    if (springImport != null) {
      if (springImport.getImportedClasses().contains(importedPsiClass)) {
        return springImport;
      }
    }
    return null;
  }
}
